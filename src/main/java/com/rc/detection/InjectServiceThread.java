/*
 * A background thread that scans this process's memory map every monitorSleepTime milliseconds.
 * When any line contains a marker, it latches injectState at 1. The state stays 1 until
 * retInjectState clears it, and the next scan sets it again if the library is still mapped. The
 * AtomicInteger lets other threads poll getInjectState.
 */
package com.rc.detection;

import android.content.Context;

import com.rc.utils.LocaleUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 注入监测线程：轮询本进程已加载的库，发现注入框架的库时置为注入状态
 */
public class InjectServiceThread extends Thread {

	/** 注入框架库名中的标记 */
	private static final String[] INJECT_MARKS = {"frida", "xposed", "substrate"};
	/** 本进程的内存映射，列出已加载的库 */
	private static final String MAPS = "/proc/self/maps";
	/** 注入监测线程休眠时间，单位为毫秒 */
	public static long monitorSleepTime = 3 * 1000;

	/** 注入状态，初始为0，发现注入后为1，直到 retInjectState */
	private AtomicInteger injectState;

	/**
	 * The context is not kept.
	 */
	public InjectServiceThread(Context context) {
		super();
		this.injectState = new AtomicInteger(0);
	}

	public int getInjectState() {
		return injectState.get();
	}

	public void retInjectState() {
		injectState.set(0);
	}

	@Override
	public void run() {
		while (true) {
			if (hasInjectLibrary()) {
				injectState.set(1);
			}
			try {
				// monitorSleepTime is public and static and is read every round, so a change
				// applies from the next sleep.
				Thread.sleep(InjectServiceThread.monitorSleepTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private boolean hasInjectLibrary() {
		try (BufferedReader reader = new BufferedReader(new FileReader(MAPS))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// Lowered first, so a path with upper-case letters still matches the lower-case
				// markers.
				line = LocaleUtils.toLowerCase(line);
				for (String mark : INJECT_MARKS) {
					if (line.contains(mark)) {
						return true;
					}
				}
			}
		} catch (IOException e) {
			// An unreadable map counts as no hit for this round.
			e.printStackTrace();
		}
		return false;
	}
}
