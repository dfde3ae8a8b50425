/*
 * Holder for one cached crash log whose fields match the t_cache columns. state holds BugCachedDao
 * STATE_ values, and CrashCachedLogThread sends only rows still in STATE_INIT.
 */
package com.rc.bugprover.bean;

/**
 * 缓存的崩溃日志，对应表 t_cache 的一行
 */
public class CachedLog {
	private long id;
	private String name;
	private int state;
	private long time;
	private String content;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
