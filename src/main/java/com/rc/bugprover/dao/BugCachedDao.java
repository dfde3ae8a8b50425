/*
 * Keeps cached log entries in the t_cache SQLite table through a single shared instance. Each
 * insert overload fills in what the caller omits (state, time, a generated name) and ends in
 * insert(CachedLog), which writes a row built by getContentValues; reads turn rows back into
 * entries with getCachedLog. All instance methods are synchronized on that one instance. The
 * static dbHelper is created only when getInstance first runs, so the Context passed on later
 * calls is ignored.
 */
package com.rc.bugprover.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rc.bugprover.bean.CachedLog;
import com.rc.utils.Logger;
import com.rc.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class BugCachedDao {
	/**
	 * 日志上传状态
	 * 未上传
	 */
	public static int STATE_INIT = 0;
	/**
	 * 日志上传状态
	 * 已上传
	 */
	public static int STATE_SENDED = 1;
	
	public static String T_NAME = "t_cache";
	/**
	 * Column names shared by getContentValues when writing and getCachedLog when reading; both
	 * must match the table's schema.
	 */
	private static String COL_ID = "_id";
	private static String COL_NAME = "_name";
	private static String COL_STATE = "_state";
	private static String COL_TIME = "_time";
	private static String COL_CONTENT = "_content";

	private static DataBaseHelper dbHelper;
	private static BugCachedDao cachedDao;
	
	private BugCachedDao(Context context) {
		dbHelper = new DataBaseHelper(context);
	}

	/**
	 * Lazily creates the singleton; being synchronized on the class, concurrent first calls build
	 * only one.
	 */
	synchronized public static BugCachedDao getInstance(Context context) {
		if (cachedDao == null) {
			cachedDao = new BugCachedDao(context);
		}
		return cachedDao;
	}
	
	synchronized public boolean insert(CachedLog cachedLog) {
		boolean result = false;
		if(cachedLog != null) {
			try {
				SQLiteDatabase sdb = dbHelper.getWritableDatabase();
				ContentValues childV = getContentValues(cachedLog);
				if(childV != null) {
							// A positive id means the entry already came from the table, so it is
							// refused here and false is returned; update handles such entries.
							if (cachedLog.getId() > 0) {
								Logger.W(BugCachedDao.class, "INSERT TABLE:%s failed", T_NAME);
								result = false;
							} else {
								// COL_ID is passed as the null-column hack; result becomes true
								// once this call returns without throwing.
								sdb.insert(T_NAME, COL_ID, childV);
								Logger.D(BugCachedDao.class, "%s | _name=%s\t| _time=%d\t| _state=%d\t| _content=%s",
										SystemUtils.formatDate(), cachedLog.getName(), cachedLog.getTime(), cachedLog.getState(), cachedLog.getContent());
								result = true;
							}
				}
			} catch(Throwable e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Stores the content as a new log in STATE_INIT, timestamped now.
	 */
	synchronized public boolean insert(String logContent) {
		boolean result = false;
		try {
			result = insert(STATE_INIT, System.currentTimeMillis(), logContent);
		} catch(Throwable e) {
			e.printStackTrace();
		}
		return result;
	}
	
	synchronized public boolean insert(int state, long time, String content) {
		boolean result = false;
		try {
			// The name is "log_" plus the current millisecond, e.g. log_123456, so two inserts in
			// the same millisecond get the same name; the stored time is separate and comes from
			// the caller.
			long stamp = System.currentTimeMillis();
			StringBuffer buf = new StringBuffer("log_");
			buf.append(stamp);
			result = insert(buf.toString(), state, time, content);
		} catch(Throwable e) {
			e.printStackTrace();
		}
		return result;
	}
	
	synchronized public boolean insert(String name, int state, long time, String content) {
		boolean result = false;
		try {
			CachedLog cachedLog = new CachedLog();
			cachedLog.setName(name);
			cachedLog.setState(state);
			cachedLog.setTime(time);
			cachedLog.setContent(content);
			result = insert(cachedLog);
		} catch(Throwable e) {
			e.printStackTrace();
		}
		return result;
	}
	
	synchronized public boolean update(CachedLog cachedLog) {
		boolean result = false;
		if(cachedLog != null) {
			try {
				SQLiteDatabase sdb = dbHelper.getWritableDatabase();
				ContentValues cv = getContentValues(cachedLog);
				if(cv != null) {
					// Only stored rows (id > 0) can be updated; the values include _id and
					// overwrite every other column with the entry's fields.
					final long id = cachedLog.getId();
					if(id > 0) {
						sdb.update(T_NAME, cv, "_id=?", new String[] {String.valueOf(id)});
						Logger.W(BugCachedDao.class, "UPDATE TABLE:%s success, _id=%d", T_NAME, id);
						result = true;
					} else {
						Logger.W(BugCachedDao.class, "UPDATE TABLE:%s failed, _id=%d", T_NAME, id);
					}
				}
			} catch(Throwable e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	synchronized public boolean updateStateById(final long id, final int state) {
		boolean result = false;
		if(id > 0) {
			try {
				SQLiteDatabase sdb = dbHelper.getWritableDatabase();
				if(sdb != null) {
					if(id > 0) {
						ContentValues cv = new ContentValues();
						// The state is put as a string, and getCachedLog reads it back with
						// cursor.getInt.
						cv.put(COL_STATE, String.valueOf(state));
						sdb.update(T_NAME, cv, "_id=?", new String[] {String.valueOf(id)});
						Logger.W(BugCachedDao.class, "%s UPDATE TABLE:%s success, | _id=%d\t| _state=%d", SystemUtils.formatDate(), T_NAME, id, state);
						result = true;
					} else {
						Logger.W(BugCachedDao.class, "UPDATE TABLE:%s failed, | _id=%d\t| _state=%d", T_NAME, id, state);
					}
				}
			} catch(Throwable e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * col and colCond go into the SQL as given, while valCond fills the ? placeholders in colCond;
	 * a null colCond updates every row.
	 */
	synchronized public boolean updateByColCond(String col, String val, String colCond, String[] valCond) {
		boolean result = false;
		try {
			SQLiteDatabase sdb = dbHelper.getWritableDatabase();
			if(sdb != null) {
				ContentValues cv = new ContentValues();
				cv.put(col, val);
				sdb.update(T_NAME, cv, colCond, valCond);
				Logger.W(BugCachedDao.class, "UPDATE TABLE:%s success", T_NAME);
				result = true;
			}
		} catch(Throwable e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns an empty list when nothing matches and every row when where is null; if reading
	 * fails midway, the rows read so far are returned.
	 */
	synchronized public List<CachedLog> findByColCond(String where, String[] param) {
		List<CachedLog> cachedLogs = null;
		Cursor c = null;
		try {
			cachedLogs = new ArrayList<CachedLog>();
			SQLiteDatabase sdb = dbHelper.getReadableDatabase();
			if(sdb != null) {
				c = sdb.query(T_NAME, null, where, param, null, null, null);
				if(c != null) {
					while(c.moveToNext()) {
						CachedLog cachedLog = getCachedLog(c);
						if(cachedLog != null) {
							cachedLogs.add(cachedLog);
						}
					}
					c.close();
				}
			}
		} catch(Throwable e) {
			e.printStackTrace();
			// The cursor is closed here only on the failure path; the normal path has already
			// closed it.
			if(c != null) {
				try {
					c.close();
				} catch (Throwable e2) {
					e2.printStackTrace();
				}
			}
		}
		return cachedLogs;
	}
	
	/**
	 * Reads the cursor's current row, so the caller must have moved the cursor onto a row first; a
	 * null cursor gives null.
	 */
	public static CachedLog getCachedLog(Cursor cursor) {
		CachedLog cachedLog = null;
		if(cursor != null) {
			cachedLog = new CachedLog();
			cachedLog.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
			cachedLog.setName(cursor.getString(cursor.getColumnIndex(COL_NAME)));
			cachedLog.setState(cursor.getInt(cursor.getColumnIndex(COL_STATE)));
			cachedLog.setTime(cursor.getLong(cursor.getColumnIndex(COL_TIME)));
			cachedLog.setContent(cursor.getString(cursor.getColumnIndex(COL_CONTENT)));
		}
		return cachedLog;
	}
	public static ContentValues getContentValues(CachedLog cachedLog) {
		ContentValues cv = null;
		if(cachedLog != null) {
			try {
				cv = new ContentValues();
				// An id of zero or less leaves _id out, so inserts never set _id themselves.
				if(cachedLog.getId() > 0) {
					cv.put(COL_ID, cachedLog.getId());
				}
				cv.put(COL_NAME, cachedLog.getName());
				cv.put(COL_STATE, cachedLog.getState());
				// _time is stored as the millisecond value, as getCachedLog reads it back.
				cv.put(COL_TIME, cachedLog.getTime());
				cv.put(COL_CONTENT, cachedLog.getContent());
			} catch(Throwable e) {
				e.printStackTrace();
			}
		}
		return cv;
	}
	
	private static void logCachedLogs(List<CachedLog> cachedLogs) {
		for(CachedLog cachedLog : cachedLogs) {
			logCachedLog(cachedLog);
		}
	}
	
	/**
	 * Logs id, name, state and time only; the content is left out.
	 */
	private static void logCachedLog(CachedLog cachedLog) {
		Logger.d("-------------------------------------------------------------");
		Logger.d("id=%d\t| name=%s\t| state=%d\t| time=%d",  
				cachedLog.getId(), cachedLog.getName(), cachedLog.getState(), cachedLog.getTime());
	}
	
}
