package com.adsvendor;

import android.util.Log;

/**
 * Stand-in for the two other ad vendors' SDKs ("mvad" and "mogo") that LvAppUtils routes to; they
 * are not part of this source. It shows no ad and logs each call with its vendor's name.
 */
public class VendorAds {
	private final String vendor;

	public VendorAds(String vendor) {
		this.vendor = vendor;
	}

	public void showBottomAd() {
		Log.i("VendorAds", vendor + " showBottomAd");
	}

	public void hideBottomAd() {
		Log.i("VendorAds", vendor + " hideBottomAd");
	}

	public void showInterstitial() {
		Log.i("VendorAds", vendor + " showInterstitial");
	}
}
