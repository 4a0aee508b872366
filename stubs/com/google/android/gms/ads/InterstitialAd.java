/*
 * Stand-in for the Google Mobile Ads interstitial, which no registry here serves: the ad service is
 * not rebuilt. A load completes at once, with no network and nothing to show; showing it uses the
 * load up until the next one.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private final Context context;
	private boolean loaded;

	/** Only keeps the context: GlobalModel builds one before the Application has its own. */
	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
	}
}
