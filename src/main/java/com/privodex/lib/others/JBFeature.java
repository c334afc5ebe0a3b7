/*
 * Keeps process-wide references for the library. register stores the Application, which getContext
 * returns, and hooks activity lifecycle callbacks so that resumedActivity holds the foreground
 * activity: it is set on resume and cleared on pause. showDialog needs that activity to build an
 * alert; startActivityExternal launches from the application context. register must run first, as
 * MainApplication.onCreate does, or getContext returns null.
 */
package com.privodex.lib.others;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

public class JBFeature {

	private static Application application;
	private static Activity resumedActivity;

	public static void register(Application aApplication) {
		application = aApplication;
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityResumed(Activity activity) {
				resumedActivity = activity;
			}

			@Override
			public void onActivityPaused(Activity activity) {
				// Android pauses the old activity before resuming the next one, so the field ends
				// up on the new activity.
				resumedActivity = null;
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

			@Override
			public void onActivityStarted(Activity activity) {}

			@Override
			public void onActivityStopped(Activity activity) {}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

			@Override
			public void onActivityDestroyed(Activity activity) {}
		});
	}

	public static Context getContext() {
		return application;
	}

	public static void showDialog(String title, String message, String okTitle, String laterTitle, final Runnable ok, final Runnable later) {
		// With no resumed activity the dialog is dropped, not queued, and neither callback runs.
		if (resumedActivity == null) {
			return;
		}
		// One listener serves both buttons: the positive button runs ok, and any other button runs
		// later.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				(which == DialogInterface.BUTTON_POSITIVE ? ok : later).run();
			}
		};
		new AlertDialog.Builder(resumedActivity).setTitle(title).setMessage(message)
			.setPositiveButton(okTitle, listener).setNegativeButton(laterTitle, listener).show();
	}

	public static void startActivityExternal(Intent intent) {
		// The application context has no task of its own, so NEW_TASK is needed to start an
		// activity from it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		application.startActivity(intent);
	}
}
