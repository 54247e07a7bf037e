// Stand-in for the StartApp ad SDK, which is not rebuilt here: the splash shows no ad and only
// logs the call.
package com.startapp.android.publish;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.startapp.android.publish.splash.SplashConfig;

public class StartAppAd {

	/**
	 * The activity, saved state and config are all ignored here.
	 */
	public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
		Log.i("StartAppAd", "showSplash");
	}
}
