/*
 * Returns the app's display width and height in pixels as a JBSize.
 */
package com.privodex.lib.others;

import android.util.DisplayMetrics;

public class JBDevice {

	public static JBSize<Integer> getDisplaySize() {
		DisplayMetrics metrics = JBFeature.getContext().getResources().getDisplayMetrics();
		return new JBSize<Integer>(metrics.widthPixels, metrics.heightPixels);
	}
}
