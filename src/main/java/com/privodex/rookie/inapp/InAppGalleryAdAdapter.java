/*
 * Supplies the gallery with its in-app ads through the JBGalleryAd.Adapter contract. There are two
 * placements: a scroll ad in the album list and a banner ad in the photo list. Each placement has
 * a height getter, a factory that builds the view, and reset, release and load methods that cast
 * the view back to the type the factory created. The load methods only attach a listener that
 * passes load success or failure on to the caller's runnables.
 */
package com.privodex.rookie.inapp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import com.privodex.lib.control.inapp.JBCInAppAd;
import com.privodex.lib.control.inapp.JBCInAppAdBannerView;
import com.privodex.lib.control.inapp.JBCInAppAdScrollView;
import com.privodex.lib.control.inapp.JBCInAppAdView;
import com.privodex.lib.gallery.ad.JBGalleryAd;
import com.privodex.lib.others.JBDevice;
import com.privodex.lib.others.JBResource;

public class InAppGalleryAdAdapter implements JBGalleryAd.Adapter {

	// ================================================================================================
	// Manage Methods
	// ================================================================================================
	@Override
	public boolean useAd() {
		return JBCInAppAd.useAd();
	}

	// ================================================================================================
	// Public Methods
	// ================================================================================================
	// Album List
	public int getAlbumListAdHeight() {
		// The ad itself uses the scroll view's default height. The total view height adds a 21 px
		// gap below it.
		return (int) JBCInAppAdScrollView.DEFAULT_AD_HEIGHT;
	}

	public int getAlbumListAdBlankHeight() {
		return 21;
	}

	@Override
	public int getAlbumListAdViewHeight() {
		return getAlbumListAdHeight() + getAlbumListAdBlankHeight();
	}

	@Override
	public View getAlbumListAdView(Context context) {

		// Receives both the ad height and the full view height including the gap, and the same
		// string key for both of its last two arguments.
		return new JBCInAppAdScrollView(context,
			JBResource.getString("advertise_gallery_scroll"),
			getAlbumListAdHeight(),
			getAlbumListAdViewHeight(),
			0xffe4e4e4,
			Color.WHITE,
			"ad_facebook_scroll_empty_title",
			"ad_facebook_scroll_empty_title");
	}

	@Override
	public void resetAlbumListAdView(View v) {

		// The view must be one made by getAlbumListAdView; any other type throws
		// ClassCastException here and in the other album-list methods.
		JBCInAppAdScrollView adView = (JBCInAppAdScrollView) v;
		adView.resetAd();
	}

	@Override
	public void releaseAlbumListAdView(View v) {

		JBCInAppAdScrollView adView = (JBCInAppAdScrollView) v;
		adView.release();
	}

	@Override
	public void loadAlbumListAdView(View v, final Runnable loaded, final Runnable loadError, boolean force) {

		JBCInAppAdScrollView adView = (JBCInAppAdScrollView) v;
		// Replaces any earlier listener on this view. Each runnable may be null and is then
		// skipped, and the force flag is not read.
		adView.setOnAdListener(new JBCInAppAdView.OnAdListener() {
			@Override
			public void onAdLoaded() {
				if (loaded != null) {
					loaded.run();
				}
			}

			@Override
			public void onAdError(Error error) {
				if (loadError != null) {
					loadError.run();
				}
			}
		});
	}

	// Photo List
	public int getPhotoListAdViewHeightDip() {
		// The height comes from a string resource and must parse as an integer, otherwise
		// NumberFormatException is thrown.
		return Integer.parseInt(JBResource.getString("advertise_gallery_height_dip"));
	}

	@Override
	public int getPhotoListAdViewHeight() {
		return JBResource.getPxInt(getPhotoListAdViewHeightDip());
	}

	@Override
	public View getPhotoListAdView(Context context) {

		// The native and banner bounds are equal. Both use the shorter side of the display as
		// width, so the width is the same in either orientation, and the resource height converted
		// with getPxInt.
		Rect nativeBounds = new Rect(0, 0,
			JBDevice.getDisplaySize().getShortLength(),
			JBResource.getPxInt(getPhotoListAdViewHeightDip()));

		Rect bannerBounds = new Rect(0, 0,
			JBDevice.getDisplaySize().getShortLength(),
			JBResource.getPxInt(getPhotoListAdViewHeightDip()));

		JBCInAppAdBannerView adView = new JBCInAppAdBannerView(context,
			JBCInAppAdBannerView.getFacebookAdmobIdTypes(JBResource.getString("advertise_gallery_admob"),
				JBResource.getString("advertise_gallery_facebook")),
			nativeBounds,
			bannerBounds,
			JBResource.getColor("advertise_gallery"),
			JBResource.getDrawable("native_ad_gallery"));
		adView.setAdMenuType(JBCInAppAd.MenuType.GALLERY_BANNER);
		return adView;
	}

	@Override
	public void resetPhotoListAdView(View v) {

		// Requires a view created by getPhotoListAdView, as in the other photo-list methods.
		JBCInAppAdBannerView adView = (JBCInAppAdBannerView) v;
		adView.resetAd();
	}

	@Override
	public void releasePhotoListAdView(View v) {

		JBCInAppAdBannerView adView = (JBCInAppAdBannerView) v;
		adView.release();
	}

	@Override
	public void loadPhotoListAdView(View v, final Runnable loaded, final Runnable loadError, boolean force) {

		JBCInAppAdBannerView adView = (JBCInAppAdBannerView) v;
		// Works like the album-list load: it forwards to the optional runnables and does not use
		// force.
		adView.setOnAdListener(new JBCInAppAdView.OnAdListener() {
			@Override
			public void onAdLoaded() {
				if (loaded != null) {
					loaded.run();
				}
			}

			@Override
			public void onAdError(Error error) {
				if (loadError != null) {
					loadError.run();
				}
			}
		});
	}
}
