/*
 * Opens the SQLite database for cached crash logs and creates the cache table the first time. The
 * table has an autoincrement id plus name, state, time and content columns.
 */
package com.rc.bugprover.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 崩溃日志缓存库，表 t_cache 的列与 BugCachedDao 一致
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "rc_cache.db";
	private static final int DB_VERSION = 1;

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + BugCachedDao.T_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " _name TEXT, _state INTEGER, _time INTEGER, _content TEXT)");
	}

	/**
	 * Empty, so raising DB_VERSION would keep the old table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
