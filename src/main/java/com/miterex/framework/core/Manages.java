package com.miterex.framework.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 系统库（system.db）和用户库（user.db）的连接管理：每个文件只打开一次，共用连接
 */
public class Manages {
	private static final HashMap<String, SQLiteDatabase> dbs = new HashMap<String, SQLiteDatabase>();
	private Context context;

	public Manages(Context context) {
		this.context = context;
	}

	/**
	 * system.db 的连接
	 */
	public SQLiteDatabase dbSys() {
		return open(TrSetData.getDbSysPathName());
	}

	/**
	 * 当前用户 user.db 的连接
	 */
	public SQLiteDatabase dbUser() {
		return open(TrSetData.getDbUserPathName());
	}

	/**
	 * 文件不存在时返回null（不创建空库，库文件由TrSetData.checkDbSys/checkDbUser拷贝）
	 */
	private static synchronized SQLiteDatabase open(String path) {
		SQLiteDatabase db = dbs.get(path);
		if (db != null && db.isOpen()) {
			return db;
		}
		File f = new File(path);
		if (!f.exists()) {
			System.out.println("本地数据库不存在。" + path);
			return null;
		}
		try {
			db = SQLiteDatabase.openOrCreateDatabase(f, null);
			dbs.put(path, db);
			return db;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 关闭所有连接（重置系统、切换用户前调用）
	 */
	public static synchronized void closeAllDB() {
		Iterator<SQLiteDatabase> it = dbs.values().iterator();
		while (it.hasNext()) {
			SQLiteDatabase db = it.next();
			try {
				if (db.isOpen()) {
					db.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		dbs.clear();
	}
}
