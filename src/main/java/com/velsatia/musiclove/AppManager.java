/*
 * Process-wide singleton that keeps a stack of activities, so the app can finish them all and end
 * its own process.
 */
package com.velsatia.musiclove;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/** Activity管理，用于退出程序 */
public class AppManager {

	private static AppManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	/**
	 * Created on the first call.
	 */
	public static AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/** 添加Activity到堆栈 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 从堆栈移除已销毁的Activity */
	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/** 退出程序 */
	public void AppExit(Context context) {
		// 结束所有Activity
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// After every tracked activity is popped, and finished if it was not already finishing,
		// the process is killed, so no code after AppExit runs.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
