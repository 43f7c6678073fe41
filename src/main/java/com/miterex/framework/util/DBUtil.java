/*
 * Wraps one SQLiteDatabase per instance, opened lazily by openDB and reused after that. Every
 * query or update method calls openDB first and returns null, false or nothing when it cannot
 * open. The names system.db and user.db are served by Manages, and any other name must already
 * exist as a file under dbPath. Most methods route a SQLiteException to doSqlException, which logs
 * it, saves it and shows a toast. Transactions run as beginTransaction followed by endTransaction
 * to commit or endTransactionError to roll back.
 */
package com.miterex.framework.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.miterex.framework.core.AppManager;
import com.miterex.framework.core.AppR;
import com.miterex.framework.core.CrashHandler;
import com.miterex.framework.core.Manages;
import com.miterex.framework.core.WSApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * SQLite数据库操作工具类
 * 
 * 首次使用时打开db并保留，之后重复使用
 * 
 */
public class DBUtil {
	private String dbFile = null; // 文件名
	private String dbPath = null; // 文件路径
	/**
	 * Once this is non-null, openDB returns it as is.
	 */
	private SQLiteDatabase db = null; // 数据库对象
	/**
	 * When true, methods call close() only after they succeed, never on their failure paths.
	 */
	private boolean autoClose = false;// 自动关闭

	/**
	 * 构造函数
	 * 
	 * 
	 * @param dbPath
	 *            数据库文件路径（不包括文件名）
	 * @param dbFile
	 *            文件名
	 */
	public DBUtil(String dbPath, String dbFile) {
		this.dbFile = dbFile;
		this.dbPath = dbPath;

		// Null arguments fall back to local.db in a folder under the SD root from FileUtil.
		if (dbFile == null) {
			this.dbFile = "local.db";
		}
		if (dbPath == null) {
			this.dbPath = FileUtil.getSDPath() + "/miterex/db";
		}
	}

	/**
	 * 构造函数
	 * 
	 * 
	 * @param dbPathDbFile
	 *            数据库文件全路径
	 */
	public DBUtil(String dbPathDbFile) {
		// Splits at the last slash: "/a/b/x.db" gives path "/a/b" and file "x.db". Without a
		// slash, substring(0, -1) throws StringIndexOutOfBoundsException.
		int index = dbPathDbFile.lastIndexOf("/");
		String dbFile = dbPathDbFile.substring(index + 1);
		String dbPath = dbPathDbFile.substring(0, index);

		this.dbFile = dbFile;
		this.dbPath = dbPath;

		if (dbFile == null) {
			this.dbFile = "local.db";
		}
		if (dbPath == null) {
			this.dbPath = FileUtil.getSDPath() + "/miterex/db";
		}
	}

	/**
	 * 设置 自动关闭
	 * 
	 * @param autoClose
	 */
	public void setAutoClose(boolean autoClose) {
		this.autoClose = autoClose;
	}

	/**
	 * 打开
	 */
	public SQLiteDatabase openDB() {
		if (db != null)// 判断是否已经打开
		{
			return db;
		}

		// These two names are resolved by Manages and ignore dbPath.
		if ("system.db".equals(dbFile)) {
			return db = new Manages(null).dbSys();
		} else if ("user.db".equals(dbFile)) {
			return db = new Manages(null).dbUser();
		} else {

			File f = new File(dbPath + "/" + dbFile);

			// Only an existing file is opened; if opening fails, db stays null and the toast is
			// shown.
			if (f.exists()) {
				try {
					db = SQLiteDatabase.openOrCreateDatabase(f, null);
				} catch (Exception e) {
					e.printStackTrace();
					db = null;
					AppManager.showToastMessage(WSApplication.context
							.getString(AppR.getString("commlib_error_db")));
				}
				return db;
			}

			// A missing file logs a stack trace, shows a toast and returns null; db stays null, so
			// the next call tries again.
			try {
				throw new RuntimeException("出问题！");
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("本地数据库出现错误。" + dbPath + "/" + dbFile);
				AppManager.showToastMessage(WSApplication.context
						.getString(AppR.getString("commlib_error_db")));
				return null;
			}
		}

	}

	/**
	 * sql语句报错
	 */
	private void doSqlException(SQLiteException e) {
		Log.d("system=DBUtil", dbPath + "=" + dbFile);
		e.printStackTrace();

		CrashHandler.saveErrorLog(e);

		AppManager.showToastMessage(WSApplication.context
				.getString(AppR.getString("commlib_error_db")));
	}

	/**
	 * 得到单列
	 * 
	 * @param strTableName
	 * @param strKeyName
	 *            查的参数
	 * @param strKeyValue
	 *            查的值(按这个查)
	 * @param strFieldsName
	 *            返回值选的列
	 * @return
	 */
	public String getByKeyString(String strTableName, String strKeyName,
			String strKeyValue, String strFieldsName) {
		if (openDB() == null) {
			return null;
		}
		Cursor c = null;
		String strString = null;
		try { 
			// The value is bound as a parameter, while table and column names are concatenated.
			// Returns the first column of the first row, or null when there are no rows.
			c = db.query(strTableName, new String[] { strFieldsName },
					strKeyName + "=?", new String[] { strKeyValue }, null,
					null, null, null);

			if (c != null) {
				c.moveToFirst();
				if (c.getCount() > 0) {
					c.moveToPosition(0);
					strString = c.getString(0);
				}

				c.close();
			}
		} catch (SQLiteException e) {
			doSqlException(e);
			return null;
		}

		if (autoClose) {
			close();
		}

		return strString;
	}

	/**
	 * 高级定制来 得到属性
	 * 
	 * @param selection
	 *            条件名（只支持 and 因为。。这种方法嵌套循环for 判断条件 如果传入 某个条件 为null就不会再循环了。
	 * @param selectionArgs
	 *            条件值
	 * @param fPropNames
	 *            返回值
	 * @param orderBy
	 *            排序
	 * @return
	 */
	public Cursor getCursorByAddition(String strTableName, String[] selection,
			String[] selectionArgs, String[] fPropNames, String orderBy) {
		if (openDB() == null) {
			return null;
		}

		String sqlWhere = null;
		// Selection {"id", "type"} gives "id=? and type=?", so selectionArgs must match it in
		// count and order. A null selection means no WHERE clause.
		if (selection != null) {
			sqlWhere = "";
			for (int i = 0; i < selection.length; i++) {
				if (i > 0) {
					sqlWhere += " and ";
				}
				sqlWhere += selection[i] + "=?";
			}
		}

		try {
			// The cursor is returned open and the caller must close it; autoClose is not applied
			// here.
			Cursor c = db.query(strTableName, fPropNames, sqlWhere,
					selectionArgs, null, null, orderBy, null);
			return c;
		} catch (SQLiteException e) {
			doSqlException(e);
			return null;
		}
	}

	/**
	 * 执行原始sql,返回结果集
	 * 
	 * @param sql
	 *            执行sql
	 * @param selectionArgs
	 *            参数值
	 * @return
	 */
	public Cursor getRawSql(String sql, String[] selectionArgs) {
		if (openDB() == null) {
			return null;
		}

		try {
			// The cursor stays open for the caller to close, as getTableCol does.
			Cursor c = db.rawQuery(sql, selectionArgs);
			return c;
		} catch (SQLiteException e) {
			doSqlException(e);
			return null;
		}
	}

	/**
	 * 高级定制来 得到属性
	 * 
	 * @param selection
	 *            条件名（只支持 and 因为。。这种方法嵌套循环for 判断条件 如果传入 某个条件 为null就不会再循环了。
	 * @param selectionArgs
	 *            条件值
	 * @param fPropNames
	 *            返回值
	 * @param orderBy
	 *            排序
	 * @return
	 */
	public List<String[]> getFieldsByAddition(String strTableName,
			String[] selection, String[] selectionArgs, String[] fPropNames,
			String orderBy) {

		Cursor c = null;
		c = getCursorByAddition(strTableName, selection, selectionArgs,
				fPropNames, orderBy);
		if (c == null)
			return null;
		// fPropNames must be non-null; cursor column j corresponds to fPropNames[j].
		int size = fPropNames.length;
		List<String[]> fields = new ArrayList<String[]>();
		for (int i = 0; i < c.getCount(); i++) {
			c.moveToPosition(i);
			String[] valArray = new String[size];
			for (int j = 0; j < size; j++) {
				valArray[j] = c.getString(j);
				if (valArray[j] == null) {
					valArray[j] = "";
				}
			}
			fields.add(valArray);
		}

		if (c != null) {
			c.close();
		}

		if (autoClose) {
			close();
		}
		return fields;
	}

	/**
	 * 返回一个List<Map<? extend Object>>
	 * 
	 * @param sql
	 * @param selectArg
	 * @return
	 */
	public List<HashMap<String, Object>> getFieldsBySql(String sql,
			String[] selectArg) {
		if (openDB() == null) {
			return null;
		}
		Cursor cursor = null;
		// This rawQuery is outside any try, so a SQLiteException reaches the caller instead of
		// doSqlException.
		cursor = db.rawQuery(sql, selectArg);

		List<HashMap<String, Object>> arraylist = new ArrayList<HashMap<String, Object>>();
		if (cursor == null) {
			return null;
		} else {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				for (int j = 0; j < cursor.getColumnCount(); j++) {
					String columnName = cursor.getColumnName(j);
					// The column type picks the boxed value: STRING gives String, INTEGER gives
					// Long, FLOAT gives Double, anything else is read as a string. Every row adds
					// a map, even an empty one.
					int type = cursor.getType(j);
					String fieldval = cursor.getString(j);
					// Null or empty values are skipped, so their key is absent from the map.
					// INTEGER columns are read with getLong, which holds the full 64-bit range.
					if (fieldval == null || fieldval.length() == 0)
						continue;
					if (Cursor.FIELD_TYPE_STRING == type) {// 字符串
						map.put(columnName, cursor.getString(j));
					} else if (Cursor.FIELD_TYPE_INTEGER == type) {// 整型
						map.put(columnName, cursor.getLong(j));
					} else if (Cursor.FIELD_TYPE_FLOAT == type) {// 浮点型
						map.put(columnName, cursor.getDouble(j));
					} else {
						map.put(columnName, cursor.getString(j));
					}

				}
				arraylist.add(map);
			}
			cursor.close();
		}

		if (autoClose) {
			close();
		}
		return arraylist;
	}

	/**
	 * 从表中提取结果集
	 * 
	 * @param strTableName
	 * @param fPropNames
	 *            查询字段
	 * @param orderBy
	 *            排序
	 * @return
	 */
	public List<String[]> getFieldsByTable(String strTableName,
			String[] fPropNames, String orderBy) {
		return getFieldsByAddition(strTableName, null, null, fPropNames,
				orderBy);
	}

	/**
	 * 得到一个 `,`分割的字符串，，，比如 aaa,bbb,ccc
	 * 
	 * @param strTableName
	 * @param fPropNames
	 * @param orderBy
	 * @return
	 */
	public String getFieldStrByTable(String strTableName, String[] fPropNames,
			String orderBy) {
		StringBuffer buffer = new StringBuffer();
		// Rows [a,b] and [c] give "a,b,c", with the trailing comma trimmed. A null result from
		// getFieldsByAddition gives an empty string.
		List<String[]> fields = getFieldsByAddition(strTableName, null, null,
				fPropNames, orderBy);
		if (fields == null) {
			return buffer.toString();
		}
		for (int i = 0; i < fields.size(); i++) {
			for (String value : fields.get(i)) {
				buffer.append(value + ",");
			}
		}
		if (buffer.length() > 0) {
			buffer.setLength(buffer.length() - 1);
		}
		return buffer.toString();
	}

	/**
	 * 通过主索引来更新一个指定字段属性值
	 * 
	 * @param strTableName
	 *            表名
	 * @param strKeyName
	 *            主键字段名
	 * @param strKeyValue
	 *            主键值
	 * @param strFieldName
	 *            修改的字段名
	 * @param fieldObject
	 *            修改的字段值
	 */
	public boolean updateColByKey(String strTableName, String strKeyName,
			String strKeyValue, String strFieldName, Object fieldObject) {
		if (openDB() == null) {
			return false;
		}

		// Returns true even when no row matches the key.
		String sql = "UPDATE " + strTableName + " SET " + strFieldName
				+ "=? WHERE " + strKeyName + "=?";

		Object[] args = new Object[] { fieldObject, strKeyValue };
		try {
			db.execSQL(sql, args);
		} catch (SQLiteException e) {
			doSqlException(e);
			return false;
		}

		if (autoClose) {
			close();
		}

		return true;
	}

	/**
	 * 通过主索引来更新多个字段
	 * 
	 * @param strTableName
	 *            表名
	 * @param strKeyName
	 *            主键字段名
	 * @param strKeyValue
	 *            主键值
	 * @param strFieldNames
	 *            修改的字段名称 数组
	 * @param fieldObjects
	 *            修改的字段名称 对象
	 */
	public boolean updateColsByKey(String strTableName, String strKeyName,
			String strKeyValue, String[] strFieldNames, Object[] fieldObjects) {
		if (openDB() == null) {
			return false;
		}

		// One slot per field plus the key at the end: fields {"a", "b"} give "UPDATE t SET a = ? ,
		// b = ? WHERE k=?" with args {va, vb, key}. fieldObjects must be at least as long as
		// strFieldNames.
		Object[] args = new Object[strFieldNames.length + 1];
		String sql = "UPDATE " + strTableName + " SET ";
		for (int i = 0; i < strFieldNames.length; i++) {
			if (i > 0) {
				sql += " , ";
			}
			sql += strFieldNames[i] + " = ?";
			args[i] = fieldObjects[i];
		}
		sql += " WHERE " + strKeyName + "=?";
		args[strFieldNames.length] = strKeyValue;
		try {
			db.execSQL(sql, args);
		} catch (SQLiteException e) {
			doSqlException(e);
			return false;
		}

		if (autoClose) {
			close();
		}

		return true;
	}

	/**
	 * 得到 insert语句
	 * 
	 * @param strTableName
	 * @param strFieldNames
	 * @return
	 */
	public static String getInsertSQL(String strTableName, String[] strFieldNames) {
		// Fields {"id", "name"} give "INSERT INTO t (id , name) values(?,?)".
		String sql = "INSERT INTO " + strTableName + " (";
		String qesql = "";
		for (int i = 0; i < strFieldNames.length; i++) {
			if (i > 0) {
				sql += " , ";
				qesql += ",";
			}
			sql += strFieldNames[i];
			qesql += "?";
		}
		sql += ") values(";
		sql += qesql;
		sql += ")";
		return sql;
	}

	/**
	 * 得到Update语句
	 * 
	 * @param strTableName
	 * @param strKeyName
	 * @param strKeyValue
	 * @param strFieldNames
	 * @return
	 */
	public static String getUpdateSql(String strTableName, String strKeyName,
			String strKeyValue, String[] strFieldNames) {
		String sql = "UPDATE " + strTableName + " SET ";
		for (int i = 0; i < strFieldNames.length; i++) {
			if (i > 0) {
				sql += " , ";
			}
			sql += strFieldNames[i] + " = ?";
		}
		// 转义单引号，防止SQL注入
		sql += " WHERE " + strKeyName + "='"
				+ (strKeyValue == null ? null : strKeyValue.replace("'", "''")) + "'";
		return sql;
	}

	/**
	 * 得到Update语句
	 * 
	 * @param strTableName
	 * @param strKeyName
	 * @param strFieldNames
	 * @return
	 */
	public static String getUpdateSql(String strTableName, String strKeyName,
			String[] strFieldNames) {
		String sql = "UPDATE " + strTableName + " SET ";
		for (int i = 0; i < strFieldNames.length; i++) {
			if (i > 0) {
				sql += " , ";
			}
			sql += strFieldNames[i] + " = ?";
		}
		// The key stays a placeholder, so it must be bound last, after the field values.
		sql += " WHERE " + strKeyName + "=?";
		return sql;
	}

	/**
	 * 向数据表中插入一条数据
	 * 
	 * @param strTableName
	 *            表名
	 * @param strFieldNames
	 *            字段名
	 * @param fieldObjects
	 *            要插入的数据对象
	 */
	public boolean insertRow(String strTableName, String[] strFieldNames,
			Object[] fieldObjects) {
		if (openDB() == null) {
			return false;
		}

		String sql = getInsertSQL(strTableName, strFieldNames);
		try {
			// Values are bound in the order of strFieldNames.
			db.execSQL(sql, fieldObjects);
		} catch (SQLiteException e) {
			doSqlException(e);
			return false;
		}

		if (autoClose) {
			close();
		}

		return true;
	}

	/**
	 * 向数据表中插入批数据
	 * 
	 * @param strTableName
	 *            表名
	 * @param strFieldNames
	 *            字段名
	 * @param urlList
	 *            同字段名的值
	 */
	public boolean insertRows(String strTableName, String[] strFieldNames,
			List<Object[]> urlList) {
		if (openDB() == null) {
			return false;
		}

		String sql = getInsertSQL(strTableName, strFieldNames);
		Object[] os = null;

		try {
			// Each row runs separately, so rows before a failing one stay inserted unless the
			// caller wraps the call in beginTransaction; on failure the failing row's values are
			// printed.
			for (Iterator<Object[]> iterator = urlList.iterator(); iterator
					.hasNext();) {
				os = iterator.next();
				db.execSQL(sql, os);
			}
		} catch (SQLiteException e) {
			String str = "错误的SQL=" + sql;
			for (Object o : os) {
				str += "'" + o + "',";
			}
			System.out.println("错误的SQL=" + str);
			doSqlException(e);
			return false;
		}

		if (autoClose) {
			close();
		}
		return true;
	}

	/**
	 * 删除表数据
	 * 
	 * @param strTableName
	 */
	public void deleTable(String strTableName) {
		if (openDB() == null) {
			return;
		}

		// Removes every row but keeps the table.
		String sql = "delete from " + strTableName;
		try {
			db.execSQL(sql);
		} catch (SQLiteException e) {
			doSqlException(e);
			return;
		}

		if (autoClose) {
			close();
		}

	}

	/**
	 * 删除表数据
	 * 
	 * @param strTableName
	 * @param column
	 *            字段名
	 * @param val
	 *            字段值
	 */
	public void deleTable(String strTableName, String column, String val) {
		if (openDB() == null) {
			return;
		}
		String sql = "delete from " + strTableName + " where " + column
				+ "= ?";
		try {
			db.execSQL(sql, new Object[] { val });
		} catch (SQLiteException e) {
			doSqlException(e);
			return;
		}

		if (autoClose) {
			close();
		}
	}

	/**
	 * 执行sql语句 不适合查询
	 * 
	 * @param sql
	 */
	public void execSQL(String sql) {
		execSQL(sql, null);
	}

	public void execSQL(String sql, Object[] str) {
		if (openDB() == null) {
			return;
		}

		try {
			// A null argument array uses the overload that binds nothing.
			if (str == null) {
				db.execSQL(sql);
			} else {
				db.execSQL(sql, str);
			}
		} catch (SQLiteException e) {
			doSqlException(e);
			return;
		}

		if (autoClose) {
			close();
		}
	}

	public void beginTransaction() {
		if (openDB() == null) {
			return;
		}
		// Must be paired with endTransaction or endTransactionError on this same instance.
		db.beginTransaction();
	}

	public void endTransaction() {
		if (db == null) {
			return;
		}
		// Marking the transaction successful before ending it commits; endTransactionError ends
		// without that mark, which rolls back.
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public void endTransactionError() {
		if (db == null) {
			return;
		}
		db.endTransaction();
	}

	/**
	 * 根据选择条件查询(全文查询：输入一个值，自动组装成查询SQL语句，多字段查询使用or来连接各查询字段)
	 * 
	 * @param sql
	 *            查询选择SQL
	 * @param columns
	 *            查询字段
	 * @param values
	 *            查询值
	 * 
	 */

	public static String addSearchEnd(String sql, String[] columns,
			String[] values) {
		StringBuffer sb = new StringBuffer(sql);

		// Columns {"name", "code"} with values {"ab", "x"} append " and ( name like '%ab%' or code
		// like '%x%')". The base sql therefore needs an existing WHERE condition, and values needs
		// at least as many entries as columns.
		if (columns != null && columns.length > 0) {
			sb.append(" and (");
			for (int i = 0; i < columns.length; i++) {
				if (i > 0) {
					sb.append(" or");
				}
				sb.append(" ");
				sb.append(columns[i]);
				sb.append(" like '%");
				// 转义单引号，防止SQL注入
				sb.append(values[i] == null ? null : values[i].replace("'", "''"));
				sb.append("%'");
			}
			sb.append(")");
		}
		return sb.toString();
	}

	public void close() {
		// 连接保持打开，这里不做关闭
	}
}
