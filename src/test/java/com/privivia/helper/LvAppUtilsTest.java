/*
 * Robolectric tests of LvAppUtils, the static calls the game makes for ads, analytics, dialogs,
 * market links and device facts. startGame sets LevConf's ad switches and vendor lists before
 * creating PriviViaApp, so each test starts from the same config. It then captures System.out, and
 * stopServer restores it. printed idles the main looper and returns only the lines prefixed
 * "VendorAds: " or "UMGameAgent: ", without the prefix. It clears the buffer, so each call sees
 * only new output.
 */
package com.privivia.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.alrodex.adbid.AdBannerView;
import com.alrodex.server.AdServer;
import com.privivia.fruits.PriviViaApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LvAppUtilsTest {
	private PriviViaApp app;
	private AdServer server;
	private final PrintStream out = System.out;
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();

	@Before
	public void startGame() throws Exception {
		// LevConf fields are static and outlive a test, so every one this class reads is reset
		// here.
		LevConf.isShowAd = true;
		LevConf.bannerAd = "adview";
		LevConf.showPop = "true";
		LevConf.showWall = "false";
		LevConf.banners = new String[] { "adview" };
		LevConf.pops = new String[] { "mvad" };
		server = new AdServer(new File("stubs/adserver"));
		server.pointAdUtils();
		app = Robolectric.buildActivity(PriviViaApp.class).setup().get();
		// Capture starts after setup, so output printed while the activity starts is left out.
		System.setOut(new PrintStream(output, true));
	}

	@After
	public void stopServer() {
		System.setOut(out);
		server.stop();
	}

	// The calls that the analytics and vendor stand-ins printed since the last look.
	private String printed() {
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder text = new StringBuilder();
		for (String line : output.toString().split("\n")) {
			// substring drops everything up to the first space, which removes the prefix.
			if (line.startsWith("VendorAds: ") || line.startsWith("UMGameAgent: ")) {
				text.append(line.substring(line.indexOf(' ') + 1)).append('\n');
			}
		}
		output.reset();
		return text.toString();
	}

	private AdBannerView bannerOnScreen() {
		ViewGroup content = app.findViewById(android.R.id.content);
		// Walks the direct children of the content frame and returns the first AdBannerView, or
		// null.
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof AdBannerView) {
				return (AdBannerView) content.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void bottomBannerShowsTheGamesOwnAdAndHidesIt() throws Exception {
		LvAppUtils.showBannerAtBottom("res");
		shadowOf(Looper.getMainLooper()).idle();
		AdBannerView banner = bannerOnScreen();
		assertEquals(View.VISIBLE, banner.getVisibility());
		// Polls up to 100 times at 50 ms for the first request to reach the server.
		for (int i = 0; i < 100 && server.reports().isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(server.reports().get(0).startsWith("/agent/getAd?bi=com.privivia.fruits&"));

		LvAppUtils.hideAllBanners();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void bannerVendorIsRecordedAsShownAndAdsOffDoesNothing() {
		// With "waps" listed, showAdBottom still shows the game's own banner, and bannerAd stays
		// "adview".
		LevConf.banners = new String[] { "waps" };
		LvAppUtils.showAdBottom();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("adview", LevConf.bannerAd);
		assertNotNull(bannerOnScreen());

		LevConf.banners = new String[] { "mogo" };
		// With "mogo" listed, both calls go to that vendor and print as "mogo showBottomAd" and
		// "mogo hideBottomAd".
		LvAppUtils.showAdBottom();
		LvAppUtils.hideAd();
		assertEquals("mogo showBottomAd\nmogo hideBottomAd\n", printed());

		// With isShowAd false, both calls print nothing.
		LevConf.isShowAd = false;
		LvAppUtils.showAdBottom();
		LvAppUtils.hideAd();
		assertEquals("", printed());
	}

	@Test
	public void interstitialOnlyWhenShowPopIsTrue() {
		// showPop is the string "true" here, and "mvad" is the only pop vendor listed.
		LvAppUtils.showFullAd();
		assertEquals("mvad showInterstitial\n", printed());
		LevConf.showPop = "false";
		LvAppUtils.showFullAd();
		assertEquals("", printed());
	}

	@Test
	public void levelsReachTheAnalyticsAndEndingOneShowsAnInterstitial() {
		LvAppUtils.umengMsg("level_start", "1");
		LvAppUtils.umengMsg("level_fail", "2");
		LvAppUtils.umengMsg("level_pass", "3");
		LvAppUtils.umengMsg("menu", "4");
		// level_start and level_fail map to startLevel and failLevel, and level_pass maps to
		// finishLevel. A fail and a pass each also show an interstitial after the event, and
		// "menu" prints nothing.
		assertEquals("startLevel 1\nfailLevel 2\nmvad showInterstitial\nfinishLevel 3\nmvad showInterstitial\n", printed());
	}

	@Test
	public void freeCoinsOpensTheWallOnlyWhenShownAndIapShowsTheCoins() {
		// With showWall "false", freeCoins shows an alert with a fixed message instead of opening
		// the wall.
		LvAppUtils.freeCoins();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("免费金币功能暂未开通!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		LevConf.showWall = "true";
		LvAppUtils.freeCoins();
		shadowOf(Looper.getMainLooper()).idle();
		// With the wall shown, freeCoins starts an activity whose data is the fixed portal
		// address.
		assertEquals("http://portal.example", shadowOf(app).getNextStartedActivity().getDataString());
		LvAppUtils.invokeURLOnWeb("http://games.example/news");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://games.example/news", shadowOf(app).getNextStartedActivity().getDataString());

		// onIAP(3, 0) shows currentPointTotal, 42 here, in the dialog title.
		PriviViaApp.currentPointTotal = 42;
		LvAppUtils.onIAP(3, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("现有金币:42", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	/**
	 * Registers an app-market activity for pkg, so the rate intent can resolve to it.
	 */
	private void addMarket(String pkg) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = pkg;
		info.activityInfo.name = pkg + ".Market";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MARKET), info);
	}

	@Test
	public void rateOpensThisAppsMarketPagePinnedOnlyToALoneMarket() {
		// With no market installed, nothing is started.
		LvAppUtils.rate("other");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());

		addMarket("one.market");
		LvAppUtils.rate("other");
		shadowOf(Looper.getMainLooper()).idle();
		Intent pinned = shadowOf(app).getNextStartedActivity();
		// With one market, the details page for this package is pinned to that market's package.
		assertEquals("market://details?id=com.privivia.fruits", pinned.getDataString());
		assertEquals("one.market", pinned.getPackage());

		addMarket("two.market");
		LvAppUtils.rate("other");
		shadowOf(Looper.getMainLooper()).idle();
		// With two markets, the intent goes out with no package set, and the system picks.
		assertNull(shadowOf(app).getNextStartedActivity().getPackage());
	}

	@Test
	public void deviceAndAppFacts() {
		// getGameVersion equals the version code of this package, and an unknown package gives
		// PACKAGE_NOT_EXISTED.
		assertTrue(LvAppUtils.getCachePath().endsWith("/"));
		assertEquals(LvAppUtils.getLocalPackageVerCode("com.privivia.fruits"), LvAppUtils.getGameVersion());
		assertEquals(LvAppUtils.PACKAGE_NOT_EXISTED, LvAppUtils.getLocalPackageVerCode("no.such.game"));
		assertEquals("com.privivia.fruits", LvAppUtils.ezName());

		shadowOf(app.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		// Before a device id is set in TelephonyManager, getIMEI returns ANDROID_ID; once it is
		// set, the device id wins.
		assertEquals("a1b2c3", LvAppUtils.getIMEI());
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		assertEquals("356938035643809", LvAppUtils.getIMEI());
	}
}
