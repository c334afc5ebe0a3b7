/*
 * A base frame for ad views. Subclasses pick the unit id and layout in loadAd(); this class runs
 * the network request, swaps in the returned ad view, and forwards results to an optional
 * OnAdListener through onLoaded and onLoadError. Subclasses override those two and chain to them.
 * After release(), every later callback is dropped.
 */
package com.privodex.lib.control.inapp;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import adnetwork.AdNetwork;

public abstract class JBCInAppAdView extends FrameLayout {

	public interface OnAdListener {
		void onAdLoaded();

		void onAdError(Error error);
	}

	private OnAdListener onAdListener;
	private View adView;
	/**
	 * Set only by release() and never cleared, so a released view shows no further results even if
	 * resetAd is called.
	 */
	private boolean released;

	public JBCInAppAdView(Context context) {
		super(context);
	}

	public void setOnAdListener(OnAdListener listener) {
		onAdListener = listener;
	}

	public void resetAd() {
		// The old ad goes at once; the new one appears only when its load answers.
		removeAd();
		loadAd();
	}

	public void release() {
		released = true;
		onAdListener = null;
		removeAd();
	}

	protected abstract void loadAd();

	// The shared load: the ad is shown with params, an error goes to onLoadError.
	protected void loadAd(String adId, final LayoutParams params) {
		AdNetwork.load(getContext(), adId, new AdNetwork.Listener() {
			@Override
			public void onAdLoaded(View ad) {
				if (!released) {
					// Any ad already shown is removed first, so the frame holds at most one ad
					// placed here.
					removeAd();
					adView = ad;
					addView(ad, params);
					onLoaded(ad);
				}
			}

			@Override
			public void onAdError(Error error) {
				if (!released) {
					onLoadError(error);
				}
			}
		});
	}

	protected void onLoaded(View ad) {
		if (onAdListener != null) {
			onAdListener.onAdLoaded();
		}
	}

	protected void onLoadError(Error error) {
		if (onAdListener != null) {
			onAdListener.onAdError(error);
		}
	}

	private void removeAd() {
		if (adView != null) {
			removeView(adView);
			adView = null;
		}
	}
}
