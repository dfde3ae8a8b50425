/*
 * Runs off the caller's thread. It reads unsent crash logs from the cache table, wraps each one as
 * a datagram inside a request, and posts it to the BaseBean's Handler as a DATA_BUG message. The
 * thread itself changes no row. A log is marked sent only when sendCachedLogSuccess is called with
 * its id.
 */
package com.rc.bugprover;

import android.content.Context;
import android.os.Message;

import com.rc.base.BaseBean;
import com.rc.base.DatagramManager;
import com.rc.base.ModuleDataManager;
import com.rc.bugprover.bean.CachedLog;
import com.rc.bugprover.dao.BugCachedDao;
import com.rc.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 缓存崩溃日志发送线程：把未上传的日志作为 DATA_BUG 交给 ModuleDataManager，
 * 消息数据中的 cachedLogId 为日志 id；服务器接收后由 sendCachedLogSuccess 标记为已上传
 */
public class CrashCachedLogThread extends Thread {
	private Context context;
	private BaseBean baseBean;
	/** 只发送这一条；为 null 时发送全部未上传的日志 */
	private CachedLog cachedLog;

	public CrashCachedLogThread(Context context, BaseBean baseBean, CachedLog cachedLog) {
		this.context = context;
		this.baseBean = baseBean;
		this.cachedLog = cachedLog;
	}

	@Override
	public void run() {
		String init = String.valueOf(BugCachedDao.STATE_INIT);
		// For a single log the state is checked again in the query, so a log already marked sent
		// yields an empty list and nothing is posted.
		List<CachedLog> cachedLogs = cachedLog == null
				? BugCachedDao.getInstance(context).findByColCond("_state=?", new String[] {init})
				: BugCachedDao.getInstance(context).findByColCond("_id=? AND _state=?",
						new String[] {String.valueOf(cachedLog.getId()), init});
		DatagramManager datagramMgr = new DatagramManager(context);
		for (CachedLog log : cachedLogs) {
			try {
				JSONObject body = new JSONObject();
				body.put("name", log.getName());
				body.put("time", log.getTime());
				body.put("content", log.getContent());
				// The inner generate adds the head with the bean's current device id; the outer
				// one wraps the result as {"datagram":...}.
				JSONObject content = datagramMgr.generate(datagramMgr.generate(baseBean, body));
				Message message = baseBean.getHandler().obtainMessage(ModuleDataManager.DataType.DATA_BUG, content.toString());
				// The row id travels in the message's Bundle, so whoever handles the answer can
				// mark exactly this row.
				message.getData().putLong("cachedLogId", log.getId());
				message.sendToTarget();
			} catch (JSONException e) {
				// A log that fails to serialize is skipped; the remaining logs are still posted.
				Logger.e("CrashCachedLogThread.run:%s", e.getMessage());
			}
		}
	}

	public void sendCachedLogSuccess(long id) {
		BugCachedDao.getInstance(context).updateStateById(id, BugCachedDao.STATE_SENDED);
	}
}
