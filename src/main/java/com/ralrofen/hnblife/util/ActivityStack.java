/*
 * Keeps one shared map from caller-chosen names to activities, so any screen can look up, finish
 * or prune others by name. Each name holds at most one activity, and putActivity replaces the
 * previous one and returns it without finishing it.
 */
package com.ralrofen.hnblife.util;

import android.app.Activity;

import java.util.HashMap;
import java.util.Set;

public class ActivityStack {
	private static ActivityStack instance = null;

	private HashMap<String, Activity> activities = null;

	private ActivityStack() {
		activities = new HashMap();
	}

	public static synchronized ActivityStack getInstance() {
		if (instance == null) { // 若instance为null，表明是第一次调用getInstance()方法
			instance = new ActivityStack(); // 创建唯一实例
		}
		return instance;
	}

	private final void finishActivity(Activity act) {
		if (null != act)
			if (!act.isFinishing())
				act.finish();
	}

	public Activity getActivity(String activityName) {
		return activities.get(activityName);
	}

	public Activity putActivity(String activityName, Activity activity) {
		return activities.put(activityName, activity);
	}

	/**
	 * Finishes every stored activity except the named one, then rebuilds the map with only that
	 * entry. If the name was absent, it is left mapped to null.
	 */
	public void finishOthers(final String activityname) {
		Set<String> acts = activities.keySet();
		Activity act = activities.get(activityname);
		for (String name : acts) {
			if (!name.equals(activityname))
				finishActivity(activities.get(name));
		}
		activities.clear();
		activities.put(activityname, act);
	}

	public void removeActivity(String activityName) {
		Activity act = activities.remove(activityName);
		finishActivity(act);
	}
}
