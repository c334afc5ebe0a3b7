/*
 * The contract a gallery uses to get ad views for its album and photo lists: whether ads are on,
 * each list's slot height, creating a slot view, and loading, resetting or releasing it. Loads
 * take loaded and loadError callbacks and a force flag.
 */
package com.privodex.lib.gallery.ad;

import android.content.Context;
import android.view.View;

public class JBGalleryAd {

	public interface Adapter {
		boolean useAd();

		int getAlbumListAdViewHeight();

		View getAlbumListAdView(Context context);

		void resetAlbumListAdView(View v);

		void releaseAlbumListAdView(View v);

		void loadAlbumListAdView(View v, Runnable loaded, Runnable loadError, boolean force);

		int getPhotoListAdViewHeight();

		View getPhotoListAdView(Context context);

		void resetPhotoListAdView(View v);

		void releasePhotoListAdView(View v);

		void loadPhotoListAdView(View v, Runnable loaded, Runnable loadError, boolean force);
	}
}
