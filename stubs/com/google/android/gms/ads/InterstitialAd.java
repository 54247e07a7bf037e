// Stand-in for the Google Mobile Ads SDK's interstitial, which is not rebuilt here: it fetches
// and shows no ad, and only logs each call.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		Log.i("InterstitialAd", "setAdUnitId " + adUnitId);
	}

	public void loadAd(AdRequest request) {
		Log.i("InterstitialAd", "loadAd");
	}

	/**
	 * Logs even with nothing loaded; the SDK shows a full-screen ad only after one has loaded.
	 */
	public void show() {
		Log.i("InterstitialAd", "show");
	}
}
