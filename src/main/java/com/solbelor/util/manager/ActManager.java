/*
 * Keeps a process-wide stack of activities that callers push with addActivity and close through
 * the finish methods. currentActivity discards finishing activities from the top before returning
 * one, and each finish method removes what it closes from the stack.
 */
package com.solbelor.util.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity栈管理
 */
public class ActManager {
	private static ActManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static ActManager getAppManager() {
		if (instance == null) {
			instance = new ActManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 当前Activity（栈顶；已经关闭的先移出）
	 */
	public Activity currentActivity() {
		// Only the top is pruned; finishing activities lower in the stack stay until they reach
		// the top.
		while (!activityStack.isEmpty() && activityStack.lastElement().isFinishing()) {
			activityStack.pop();
		}
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	/**
	 * 关闭当前Activity
	 */
	public void finishActivity() {
		Activity activity = currentActivity();
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}

	/**
	 * 关闭指定类名的Activity
	 */
	public void finishActivity(Class<?> cls) {
		// Iterates a copy, so removing from the stack during the loop is allowed; the class must
		// match exactly, so subclasses are kept.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				activityStack.remove(activity);
				activity.finish();
			}
		}
	}

	/**
	 * 关闭全部Activity
	 */
	public void finishAllActivity() {
		// Every stacked activity is finished, then the stack is emptied in one step.
		for (Activity activity : activityStack) {
			activity.finish();
		}
		activityStack.clear();
	}

	/**
	 * 关闭到指定Activity：除了该类的Activity，其余全部关闭
	 */
	public void finishAllActivity(Class<?> cls) {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!activity.getClass().equals(cls)) {
				activityStack.remove(activity);
				activity.finish();
			}
		}
	}
}
