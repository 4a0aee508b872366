/*
 * Stand-in for the Google Mobile Ads request, which no registry here serves: the ad service is not
 * rebuilt. A request carries nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
