/*
 * One lazily built instance, created under the class lock in getScreenManager, owns an
 * insertion-ordered list of activities. pushActivity and popActivity change the list, matching
 * entries by equals; isLastActivity and exitApp only read it.
 */
package com.evvator.apps.mobile.bevaframework.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * activity栈管理：记录应用中打开的activity，退出时统一关闭
 */
public class DavikActivityManager {

	private static DavikActivityManager instance;
	private final List<Activity> activityStack = new ArrayList<Activity>();

	private DavikActivityManager() {
	}

	public static synchronized DavikActivityManager getScreenManager() {
		if (instance == null) {
			instance = new DavikActivityManager();
		}
		return instance;
	}

	/**
	 * 入栈，已在栈中的activity不重复入栈
	 */
	public void pushActivity(Activity activity) {
		if (!activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	/**
	 * 出栈
	 */
	public void popActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 栈中是否只剩这一个activity
	 */
	public boolean isLastActivity(Activity activity) {
		// False on an empty list, and false whenever any other activity is still recorded.
		return activityStack.size() == 1 && activityStack.contains(activity);
	}

	/**
	 * 关闭栈中除cls以外的全部activity
	 */
	public void exitApp(Class<?> cls) {
		// finish() leads to onDestroy and popActivity, so walk a copy.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			// Compares exact classes, so a subclass of cls is finished too; activities never
			// pushed are untouched.
			if (!activity.getClass().equals(cls)) {
				activity.finish();
			}
		}
	}
}
