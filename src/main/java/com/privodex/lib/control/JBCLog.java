/*
 * Writes named events with string parameters to the Android info log under one tag. The map is
 * printed with its toString, so logEvent("UpdateNoti", getParams("Choice", "OK")) logs "UpdateNoti
 * {Choice=OK}".
 */
package com.privodex.lib.control;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class JBCLog {

	private static final String TAG = "JBCLog";

	public static void logEvent(String event, Map<String, String> params) {
		Log.i(TAG, event + " " + params);
	}

	public static Map<String, String> getParams(String key, String value) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(key, value);
		return params;
	}
}
