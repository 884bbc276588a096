package com.draneria.shared;

import android.app.Application;
import android.content.Context;

/**
 * Base Application of the apps built on the shared library. It gives the shared code the
 * application context, and a way to have the home screen widget refreshed.
 */
public abstract class DraneriaApplication extends Application {

	private static DraneriaApplication sInstance;

	/** The running application; null before it is created. */
	public static Context getContext() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		sInstance = this;
		super.onCreate();
	}

	/** Starts the app's background services, the widget's update service among them. */
	public abstract void startBackgroundServices();

	/** The member's stays have changed: the widget shows them again. */
	public void onStaysChanged() {
		updateWidget();
	}

	/** Has the widget show the current user's data again. */
	public void updateWidget() {
		startBackgroundServices();
	}
}
