/*
 * A banner ad view that tries a list of ad sources in order and moves to the next one on each load
 * error. Each entry of adIdTypes is a {label, unit id} pair. The entry whose label equals FACEBOOK
 * is sized with nativeBounds and gets nativeDrawable as its background; any other entry is sized
 * with bannerBounds. adIdIndex is the shared cursor: loadAd resets it to 0, onLoadError advances
 * it, and onLoaded logs the label it stopped on.
 */
package com.privodex.lib.control.inapp;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.privodex.lib.control.JBCLog;

public class JBCInAppAdBannerView extends JBCInAppAdView {

	private static final String FACEBOOK = "Facebook";

	private final String[][] adIdTypes;
	private final Rect nativeBounds;
	private final Rect bannerBounds;
	private final Drawable nativeDrawable;
	private JBCInAppAd.MenuType adMenuType;
	private int adIdIndex;

	public static String[][] getFacebookAdmobIdTypes(String admobId, String facebookId) {
		// The FACEBOOK pair comes first, so it is tried before the second pair.
		return new String[][] { { FACEBOOK, facebookId }, { "AdMob", admobId } };
	}

	public JBCInAppAdBannerView(Context context, String[][] adIdTypes, Rect nativeBounds, Rect bannerBounds, int backgroundColor, Drawable nativeDrawable) {
		super(context);
		this.adIdTypes = adIdTypes;
		this.nativeBounds = nativeBounds;
		this.bannerBounds = bannerBounds;
		this.nativeDrawable = nativeDrawable;
		setBackgroundColor(backgroundColor);
		// Fields are assigned before loading starts because loading reads them; adIdTypes needs at
		// least one pair, since index 0 is read at once.
		loadAd();
	}

	public void setAdMenuType(JBCInAppAd.MenuType menuType) {
		adMenuType = menuType;
	}

	@Override
	protected void loadAd() {
		adIdIndex = 0;
		loadAdIdType();
	}

	private void loadAdIdType() {
		Rect bounds = isFacebook() ? nativeBounds : bannerBounds;
		loadAd(adIdTypes[adIdIndex][1], new LayoutParams(bounds.width(), bounds.height()));
	}

	private boolean isFacebook() {
		return FACEBOOK.equals(adIdTypes[adIdIndex][0]);
	}

	@Override
	protected void onLoaded(View ad) {
		if (isFacebook()) {
			ad.setBackground(nativeDrawable);
		}
		// The menu type is the key and the source label is the value; the key is "null" when
		// setAdMenuType was never called.
		JBCLog.logEvent("AdLoaded", JBCLog.getParams(String.valueOf(adMenuType), adIdTypes[adIdIndex][0]));
		super.onLoaded(ad);
	}

	@Override
	protected void onLoadError(Error error) {
		// Example: with pairs (FACEBOOK, "") and (second, "id"), the first error moves the index
		// to 1 and retries. A second error makes the index 2, equal to the length, so the error
		// reaches the base class and its listener.
		if (++adIdIndex < adIdTypes.length) {
			loadAdIdType();
		} else {
			super.onLoadError(error);
		}
	}
}
