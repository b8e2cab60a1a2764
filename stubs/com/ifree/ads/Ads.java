// Stand-in for the ads SDK (com.ifree.ads.Ads), which no registry serves: only the members that
// `main` calls. It shows no banner, logs nothing and calls no address; the banner holder stays empty.
package com.ifree.ads;

import android.app.Activity;

public final class Ads {
	private Ads() {}

	public static void init(String requestUrl, String appKey) {}

	public static void runBottomBanner(Activity activity, boolean showAtTop) {}

	public static void showFullscreenBannerOnAppStart(Activity activity) {}
}
