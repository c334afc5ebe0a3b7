/*
 * Reads the app's advertise_use boolean resource to tell whether ads are on; MenuType labels where
 * an ad is shown.
 */
package com.privodex.lib.control.inapp;

import com.privodex.lib.others.JBFeature;
import com.privodex.lib.others.JBResource;

public class JBCInAppAd {

	public enum MenuType { GALLERY_BANNER }

	public static boolean useAd() {
		return JBFeature.getContext().getResources().getBoolean(JBResource.getId("bool", "advertise_use"));
	}
}
