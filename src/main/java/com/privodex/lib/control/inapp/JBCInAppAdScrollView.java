/*
 * A fixed-height ad slot for a scrolling list. It is a full-width frame of viewHeight holding a
 * text view of adHeight, which shows a loading or error message for a single ad unit. A loaded ad
 * is added after the text view at the same full width and adHeight, so it is drawn over the
 * message.
 */
package com.privodex.lib.control.inapp;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.privodex.lib.others.JBResource;

public class JBCInAppAdScrollView extends JBCInAppAdView {

	public static final float DEFAULT_AD_HEIGHT = 100f;

	private final String adId;
	private final int adHeight;
	private final String loadingStringName;
	private final String errorStringName;
	private final TextView titleView;

	public JBCInAppAdScrollView(Context context, String adId, int adHeight, int viewHeight, int backgroundColor, int adBackgroundColor, String loadingStringName, String errorStringName) {
		super(context);
		this.adId = adId;
		this.adHeight = adHeight;
		this.loadingStringName = loadingStringName;
		this.errorStringName = errorStringName;
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, viewHeight));
		setBackgroundColor(backgroundColor);
		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		titleView.setBackgroundColor(adBackgroundColor);
		addView(titleView, LayoutParams.MATCH_PARENT, adHeight);
		loadAd();
	}

	@Override
	protected void loadAd() {
		// Loading text is set on every load, including resetAd, so an earlier error message does
		// not stay.
		titleView.setText(JBResource.getString(loadingStringName));
		loadAd(adId, new LayoutParams(LayoutParams.MATCH_PARENT, adHeight));
	}

	@Override
	protected void onLoadError(Error error) {
		// The error text replaces the loading text before listeners hear of the error.
		titleView.setText(JBResource.getString(errorStringName));
		super.onLoadError(error);
	}
}
