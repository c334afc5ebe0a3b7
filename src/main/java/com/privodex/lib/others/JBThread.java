/*
 * Runs work off or on the main thread. runAsync starts a fresh thread for each call.
 * runAsyncOnMain posts to the main looper's queue, so the runnable runs later even when it is
 * called from the main thread.
 */
package com.privodex.lib.others;

import android.os.Handler;
import android.os.Looper;

public class JBThread {

	public enum Type { NEW }

	public static void runAsync(Runnable runnable, Type type) {
		new Thread(runnable).start();
	}

	public static void runAsyncOnMain(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
