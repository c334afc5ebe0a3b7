// Stand-in for the ad networks (Facebook Audience Network, AdMob), which can't be had here:
// on the main looper, a placeholder ad for a non-empty unit id, an Error for an empty one.
package adnetwork;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

public class AdNetwork {

	public interface Listener {
		void onAdLoaded(View ad);

		void onAdError(Error error);
	}

	public static void load(final Context context, final String unitId, final Listener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (unitId.isEmpty()) {
					listener.onAdError(new Error("No ad for an empty unit id"));
					return;
				}
				TextView ad = new TextView(context);
				ad.setText("Ad");
				ad.setBackgroundColor(0xffffd54f);
				listener.onAdLoaded(ad);
			}
		});
	}
}
