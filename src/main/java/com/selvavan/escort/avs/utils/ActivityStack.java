/*
 * Keeps one process-wide list of activities so finishAll can close them together. Entries stay
 * until finishAll, because there is no per-activity removal.
 */
package com.selvavan.escort.avs.utils;

import android.app.Activity;

import java.util.LinkedList;

public class ActivityStack {

	private LinkedList<Activity> activities = new LinkedList<>();
	private static ActivityStack instance;

	private ActivityStack() {

	}

	public static synchronized ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public void addActivity(Activity e) {
		if (!activities.contains(e)) {
			activities.add(e);
		}
	}

	public void finishAll() {
		if (activities.size() <= 0) {
			return;
		}

		// Activities already finishing are skipped so that finish is not called on them twice.
		for (Activity e : activities) {
			if (!e.isFinishing()) {
				e.finish();
			}
		}
		activities.clear();
	}
}
