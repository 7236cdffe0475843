/*
 * The deadline is in uptime milliseconds and starts at 0, so isExit is false until
 * doExitInHalfSecond first runs.
 */
package com.evvator.apps.mobile.bevaframework.util;

import android.os.SystemClock;

/**
 * 双击退出的计时：doExitInHalfSecond之后半秒内isExit为true
 */
public class Exit {

	private long exitUntil = 0;

	public boolean isExit() {
		return SystemClock.uptimeMillis() < exitUntil;
	}

	public void doExitInHalfSecond() {
		exitUntil = SystemClock.uptimeMillis() + 500;
	}
}
