/*
 * Swaps fragments in one container of a fixed activity, optionally recording the swap on the back
 * stack under the tag.
 */
package com.solbelor.util.manager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment切换
 */
public class FragOperManager {
	private final FragmentActivity activity;
	private final int containerId;

	public FragOperManager(FragmentActivity activity, int containerId) {
		this.activity = activity;
		this.containerId = containerId;
	}

	/**
	 * 用fragment替换容器里的内容
	 */
	public void chReplaceFrag(Fragment fragment, String tag, boolean addToBackStack) {
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		ft.replace(containerId, fragment, tag);
		if (addToBackStack) {
			ft.addToBackStack(tag);
		}
		// Unlike commit, this does not throw after state was saved, but the change may be lost if
		// the activity is restored.
		ft.commitAllowingStateLoss();
	}
}
