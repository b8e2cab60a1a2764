// Stand-in for the analytics SDK (com.flurry.android.FlurryAgent), which no registry serves:
// only the members that `main` calls. It opens and closes no session, logs nothing and calls no address.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
	private FlurryAgent() {}

	public static void onStartSession(Context context, String apiKey) {}

	public static void onEndSession(Context context) {}
}
