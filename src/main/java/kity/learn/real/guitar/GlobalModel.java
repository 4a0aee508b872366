/*
 * Holds one interstitial ad for the whole app and a flag allowing it to be shown once per load.
 * Main calls initializeInterstitial on each create, which resets the flag and starts a load;
 * ChordsActivity checks canShowInterstitial before calling showInterstitial.
 */
package kity.learn.real.guitar;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class GlobalModel extends Application {

	private InterstitialAd mInterstitial = new InterstitialAd(this);
	private boolean interstitialShown;

	public void initializeInterstitial() {

		interstitialShown = false;

		mInterstitial = new InterstitialAd(this);
		mInterstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitial.loadAd(adRequest);

	}

	public boolean canShowInterstitial() {
		boolean can = false;
		// Any exception from the ad check is swallowed and yields false.
		try {
			if (mInterstitial != null && mInterstitial.isLoaded()
					&& !interstitialShown)
				can = true;
		} catch (Exception e) {

		}
		return can;
	}

	public void showInterstitial() {
		mInterstitial.show();
		interstitialShown = true;
	}
}
