package com.briberix;

import android.app.Activity;
import android.app.Application;

import com.briberix.config.BriberixConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities in the order they were created, so that MENU on the details screen
 * can go back to the first one and Back on the two "not found" screens can close them all.
 */
public class BriberixApplication extends Application {

	private static final List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		BriberixConfig.initSettings(this);
	}

	/**
	 * onNewIntent adds an activity that is already kept, so it is kept once.
	 */
	public static void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Finishes every activity but the first.
	 */
	public static void backToFirstActivity() {
		List<Activity> open = new ArrayList<Activity>(activities);
		for (int i = open.size() - 1; i > 0; i--) {
			open.get(i).finish();
		}
	}

	/**
	 * Quits the app: every activity is finished, then the process ends, so that the next launch
	 * starts from the static fields' first values.
	 */
	@Override
	public void onTerminate() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		super.onTerminate();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
