package com.privivia.helper;

import java.util.Random;

/**
 * Ad settings read by LvAppUtils. bannerAd and popAd hold the vendor last picked for each slot;
 * getBanner and getPop pick one afresh on every call from that slot's list.
 */
public class LevConf {
	public static boolean isShowAd = true;
	public static String bannerAd = "adview";
	public static String popAd = "adview";
	// String flags: only the exact text "true" turns interstitials or the offer wall on.
	public static String showPop = "true";
	public static String showWall = "false";

	// The app id that the game's own ad code ("adview") requests its ads with.
	public static String adAppId = "privivia-fruits";

	// Vendors each slot picks from: "adview", "mogo", "mvad", "waps" or "levdo".
	public static String[] banners = { "adview" };
	public static String[] pops = { "adview" };

	private static final Random random = new Random();

	public static String getBanner() {
		return banners[random.nextInt(banners.length)];
	}

	public static String getPop() {
		return pops[random.nextInt(pops.length)];
	}
}
