/*
 * Robolectric tests of the banner and interstitial views against an AdServer that serves the files
 * of a temporary folder; setUp puts ad.gif there, and answer writes ad.json. Each test writes an
 * ad reply and makes a view, either directly or through PriviViaApp.adRalbevik. It then polls with
 * await until server.reports() or the listener events show what is expected, and checks view ids
 * and started intents. ad builds a reply with result 1, requestId r9, adId a7 and a link to /page,
 * plus the fields given.
 */
package com.alrodex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alrodex.adbid.AdBannerView;
import com.alrodex.adbid.AdInstlBIDView;
import com.alrodex.server.AdServer;
import com.alrodex.view.GifView;
import com.alrodex.view.OnAdViewListener;
import com.privivia.fruits.PriviViaApp;
import com.ralbevik.AdviewWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Delayed;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	AdServer server;
	PriviViaApp app;
	/**
	 * What the banner's listener reported, in order: "ad", the failure message, or "click"; banner
	 * clears it before each new view.
	 */
	List<String> events = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		// frames only as the clock moves: the text ads' animations never end
		ShadowChoreographer.setPaused(true);
		// Copied from stubs/ so that the server can answer /ad.gif for image fields.
		Files.copy(new File("stubs/adserver/ad.gif").toPath(), dir.getRoot().toPath().resolve("ad.gif"));
		server = new AdServer(dir.getRoot());
		// Points AdUtils' requests at this server, so getAd, display and click calls show up in
		// its reports.
		server.pointAdUtils();
		app = Robolectric.buildActivity(PriviViaApp.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	// waits for the background threads, running what they post to the UI thread
	void await(BooleanSupplier done) throws Exception {
		// At most 250 rounds of 20 ms, about 5 s in all; each round sleeps in real time for the
		// threads, then advances the main looper by the same 20 ms.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue(done.getAsBoolean());
		// One more second of looper time lets delayed posts run before the test checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	// every request the server got, each line starting with "\n"
	String log() {
		return "\n" + String.join("\n", server.reports()) + "\n";
	}

	void answer(String json) throws Exception {
		// Single quotes become double quotes so the JSON can sit inside Java strings; no value may
		// hold a quote of its own.
		Files.writeString(dir.getRoot().toPath().resolve("ad.json"), json.replace('\'', '"'));
	}

	String ad(String fields) {
		return "{'result':1,'requestId':'r9','retryCount':1,'pollInterval':1,'ad':{'adId':'a7','adLink':'${base}/page',"
				+ fields + "}}";
	}

	View last() {
		ViewGroup content = app.findViewById(android.R.id.content);
		// The view added last to the activity's content frame, which is where showBottomAd and
		// showInterstitial put their views in these tests.
		return content.getChildAt(content.getChildCount() - 1);
	}

	AdBannerView banner(String json) throws Exception {
		answer(json);
		events.clear();
		// The listener is set before the view is attached, and await returns after the first
		// event.
		AdBannerView view = new AdBannerView(app, "app1", 998, 0, false);
		view.setOnAdViewListener(new OnAdViewListener() {
			public void onReceivedAd(KyAdBaseView v) { events.add("ad"); }
			public void onConnectFailed(KyAdBaseView v, String msg) { events.add(msg); }
			public void onAdClicked(KyAdBaseView v) { events.add("click"); }
		});
		app.addContentView(view, new ViewGroup.LayoutParams(-2, -2));
		await(() -> !events.isEmpty());
		return view;
	}

	// the task that the view's scheduler holds for later, taken out of its queue
	Runnable later(AdBannerView view) {
		// The cast needs view.scheduler to be a ScheduledThreadPoolExecutor and fails otherwise.
		ScheduledThreadPoolExecutor scheduler = (ScheduledThreadPoolExecutor) view.scheduler;
		for (Runnable task : scheduler.getQueue().toArray(new Runnable[0])) {
			// Only a task still delayed by more than a second is taken, and only if remove
			// succeeds. A retry found here therefore no longer runs on its own, and the test runs
			// it by hand.
			if (((Delayed) task).getDelay(TimeUnit.SECONDS) > 0 && scheduler.remove(task)) {
				return task;
			}
		}
		return null;
	}

	void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are equal and the meta state is 0; callers pass the action and
		// point they need.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void bannerShowsAdAndReportsDisplay() throws Exception {
		answer(ad("'adType':1,'adTitle':'Get {50} coins','adIcon':'now','adDesc':'${base}/ad.gif'"));
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(31.5);
		here.setLongitude(121.25);
		shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
		PriviViaApp.adRalbevik.showBottomAd();
		// The display report names the app id privivia-fruits, ad a7 and request r9 from the
		// reply.
		await(() -> log().contains("\n/agent/display?aid=privivia-fruits&adi=a7&rid=r9&"));

		View view = last();
		// The simulated network location reaches the getAd request as lat and lon.
		assertTrue(log().contains("&lat=31.5&lon=121.25&"));
		assertTrue(log().startsWith("\n/agent/getAd?bi=com.privivia.fruits&an=") && log().contains("\n/ad.gif\n"));
		assertEquals("Get 50 coins", ((TextView) view.findViewById(10002)).getText().toString());
		// Here 10002 holds the title with its braces removed, 10008 is the parent of 10001, and
		// 10004 and 10006 have bitmap backgrounds.
		assertEquals(10008, ((View) view.findViewById(10001).getParent()).getId());
		for (int id : new int[] { 10004, 10006 }) {
			assertNotNull(((BitmapDrawable) view.findViewById(id).getBackground()).getBitmap());
		}
	}

	@Test
	public void gifAndHtmlLayouts() throws Exception {
		AdBannerView gif = banner(ad("'adType':0,'adSource':'${base}/','adLink':'ad.gif'"));
		assertTrue(gif.findViewById(10001) instanceof GifView);
		assertSame(gif, gif.findViewById(10001).getParent());

		AdBannerView html = banner(ad("'adType':4,'adPlacement':'<b>hi</b>','adWidth':300,'adHeight':40"));
		WebView web = html.findViewById(20003);
		// The reply's adPlacement is loaded into the WebView as data, and adWidth 300 sets its
		// layout width.
		assertEquals("<b>hi</b>" + 300, shadowOf(web).getLastLoadData().data + web.getLayoutParams().width);

		// no layout for a link list: its first image is fetched, and only the close button shows
		AdBannerView list = banner(ad("'adType':3,'adSource':'${base}/','adLink':'one.gif,two.gif'"));
		assertTrue(log().contains("\n/one.gif\n") && list.findViewById(10006) != null);
	}

	@Test
	public void firstRequestOfflineOrLockedAsksAgainLater() throws Exception {
		answer(ad("'adType':2,'adText':'Play'"));
		ConnectivityManager net = app.getSystemService(ConnectivityManager.class);
		NetworkInfo online = net.getActiveNetworkInfo();
		KeyguardManager keyguard = app.getSystemService(KeyguardManager.class);
		// The first pass has no network; the second has a network but input restricted by the
		// keyguard. In both, the first request is put off and a delayed retry is queued.
		for (boolean offline : new boolean[] { true, false }) {
			shadowOf(net).setActiveNetworkInfo(offline ? null : online);
			shadowOf(keyguard).setinRestrictedInputMode(!offline);
			AdBannerView view = new AdBannerView(app, "app1", 998, 0, false);
			Runnable[] retry = new Runnable[1];
			// Once found, the task stays in retry[0], so later() is not called again after the
			// task has been removed.
			await(() -> retry[0] != null || (retry[0] = later(view)) != null);
			shadowOf(net).setActiveNetworkInfo(online);
			shadowOf(keyguard).setinRestrictedInputMode(false);
			retry[0].run();
			// After the retry, the next delayed task is run too; the offline pass ends with one
			// getAd request and the locked pass with two.
			later(view).run();
			await(() -> server.reports().stream().filter(r -> r.startsWith("/agent/getAd?")).count() == (offline ? 1 : 2));
		}
	}

	@Test
	public void errorsReachListener() throws Exception {
		// A reply with result 0 passes its msg to onConnectFailed.
		banner("{'result':0,'msg':'no ad for you'}");
		assertEquals("no ad for you", events.get(0));
		server.stop();
		// With the server stopped, the request fails and the listener gets "NO_FILL".
		banner(ad("'adType':1"));
		assertEquals("NO_FILL", events.get(0));
	}

	@Test
	public void clicksOpenLinkReportZoneAndCloseHides() throws Exception {
		AdBannerView view = banner(ad("'adType':2,'adText':'Play','adDesc':'${base}/ad.gif'"));
		// An UP at (160, 25) on 10005 opens AdviewWebView with the ad's link in "adviewurl".
		touch(view.findViewById(10005), MotionEvent.ACTION_UP, 160, 25);
		assertEquals(new Intent(app, AdviewWebView.class).putExtra("adviewurl", server.baseUrl() + "/page").toUri(0),
				shadowOf(app).getNextStartedActivity().toUri(0));
		touch(view.findViewById(10004), MotionEvent.ACTION_UP, 0, 0);
		// The two clicks give one report with cz=0 and one with cz=1.
		await(() -> log().contains("&cz=0\n") && log().contains("&cz=1\n"));
		assertTrue(log().contains("\n/agent/click?aid=app1&adi=a7&") && events.contains("click"));

		// 10006 is the close button; it sets the whole banner to GONE.
		touch(view.findViewById(10006), MotionEvent.ACTION_UP, 1, 1);
		assertEquals(View.GONE, view.getVisibility());
	}

	@Test
	public void htmlLinksAndTapsAreClicks() throws Exception {
		AdBannerView view = banner(ad("'adType':4,'adStatus':4,'adPlacement':'x'"));
		WebView web = view.findViewById(20003);
		// A link that is not an apk opens AdviewWebView, and the part after url= is URL-encoded,
		// so "a&b=c" becomes "a%26b%3Dc".
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/r?url=a&b=c");
		assertEquals("http://127.0.0.1/r?url=a%26b%3Dc", shadowOf(app).getNextStartedActivity().getStringExtra("adviewurl"));
		// A link ending in .apk starts a service with the link in "adview_url", the extra
		// DownloadService reads.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "/game.apk");
		assertEquals(server.baseUrl() + "/game.apk", shadowOf(app).getNextStartedService().getStringExtra("adview_url"));

		// A DOWN and then an UP at the same spot count as a tap and send a click report.
		touch(web, MotionEvent.ACTION_DOWN, 150, 20);
		touch(web, MotionEvent.ACTION_UP, 150, 20);
		await(() -> log().contains("\n/agent/click?aid=app1&adi=a7&"));
	}

	@Test
	public void followUpsAndInterstitial() throws Exception {
		// With pollInterval 0 and adStatus 2, the banner requests adPixel but not adTarget.
		banner("{'result':1,'retryCount':1,'pollInterval':0,'ad':{'adType':1,'adStatus':2,'adTarget':'${base}/target','adPixel':'${base}/pixel'}}");
		await(() -> log().contains("\n/pixel\n"));
		assertFalse(log().contains("/target"));

		answer("{'result':1,'ad':{'adType':1,'adStatus':2,'adTitle':'Big','adTarget':'${base}/itarget','adPixel':'${base}/ipixel'}}");
		PriviViaApp.adRalbevik.showInterstitial();
		await(() -> log().contains("/ipixel\n") && log().contains("/itarget\n") && last() instanceof AdInstlBIDView);
		// The interstitial asks with size 300x250 and ro=0, and its title view 10002 shows
		// adTitle.
		assertTrue(log().contains("&aid=privivia-fruits&") && log().contains("&as=300x250&") && log().contains("&ro=0&"));
		assertEquals("Big", ((TextView) last().findViewById(10002)).getText().toString());
	}
}
