/*
 * Stand-in for the ad service, which is not rebuilt here: it shows no real ads and uses no
 * network. The banner is a plain view that keeps its ad unit id as its tag.
 */
package app.ads;

import android.content.Context;
import android.view.View;

public class Ads {

	public Ads(Context context) {
	}

	public View getBannerAds(Context context, String adUnitId) {
		View banner = new View(context);
		banner.setTag(adUnitId);
		return banner;
	}

	public void loadInterstitial(Context context) {
	}

	public void showFullAds(Context context) {
	}
}
