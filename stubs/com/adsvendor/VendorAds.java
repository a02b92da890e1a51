package com.adsvendor;

/**
 * Stand-in for the two other ad vendors' SDKs ("mvad" and "mogo") that LvAppUtils routes to; they
 * are not part of this source. It shows no ad and prints each call with its vendor's name.
 */
public class VendorAds {
	private final String vendor;

	public VendorAds(String vendor) {
		this.vendor = vendor;
	}

	private void print(String call) {
		System.out.println("VendorAds: " + vendor + " " + call);
	}

	public void showBottomAd() {
		print("showBottomAd");
	}

	public void hideBottomAd() {
		print("hideBottomAd");
	}

	public void showInterstitial() {
		print("showInterstitial");
	}
}
