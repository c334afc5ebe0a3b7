/*
 * Looks up the app's resources by type and name through getIdentifier with the app's package,
 * rather than generated ids. getString, getColor and getDrawable resolve through getId; when no
 * such resource exists getId returns 0, and those getters then throw Resources.NotFoundException.
 * getPxInt converts dip to pixels by screen density and rounds: 100 dip at density 2.75 gives 275.
 */
package com.privodex.lib.others;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class JBResource {

	public static int getId(String type, String name) {
		Context context = JBFeature.getContext();
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String getString(String name) {
		return JBFeature.getContext().getString(getId("string", name));
	}

	public static int getColor(String name) {
		return JBFeature.getContext().getColor(getId("color", name));
	}

	public static Drawable getDrawable(String name) {
		return JBFeature.getContext().getDrawable(getId("drawable", name));
	}

	public static int getPxInt(int dip) {
		return Math.round(dip * JBFeature.getContext().getResources().getDisplayMetrics().density);
	}
}
