/*
 * Drives both kinds of ad link end to end against a loopback AdServer whose folder holds a
 * game.apk containing the text APK. An HTML link must start AdviewWebView with that exact URL
 * loaded in its WebView. An APK link must start DownloadService, which fetches the file on a
 * background thread, starts an install activity for a local copy, and stops itself.
 */
package com.ralbevik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alrodex.adsdk.AdUtils;
import com.alrodex.server.AdServer;
import com.privivia.fruits.PriviViaApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LandingTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void adLinksOpenThePageOrDownloadAndInstallTheApk() throws Exception {
		Files.writeString(dir.getRoot().toPath().resolve("game.apk"), "APK");
		AdServer server = new AdServer(dir.getRoot());
		PriviViaApp app = Robolectric.buildActivity(PriviViaApp.class).setup().get();

		AdUtils.openAdLink(server.baseUrl() + "/page.html", app);
		// The activity intent that openAdLink started is pulled from the app's shadow and used to
		// build a real AdviewWebView.
		AdviewWebView page = Robolectric.buildActivity(AdviewWebView.class, shadowOf(app).getNextStartedActivity()).setup().get();
		// The assertion relies on the WebView being the first child of the activity's content
		// view.
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(server.baseUrl() + "/page.html", shadowOf(web).getLastLoadedUrl());


		AdUtils.openAdLink(server.baseUrl() + "/game.apk", app);
		// startCommand(0, 1) passes no flags and a start id of 1 to the service.
		DownloadService service = Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService())
				.create().startCommand(0, 1).get();
		// waits for the download thread, then runs what it posts
		Intent install = null;
		// Polls up to 250 times with a 20 ms sleep each time, about five seconds in all. Each pass
		// idles the main looper so work the download thread posted can run. The loop stops as soon
		// as the service has started an activity.
		for (int i = 0; i < 250 && (install = shadowOf(service).getNextStartedActivity()) == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent must point at a local file whose content matches the served one.
		assertEquals("APK", Files.readString(new File(install.getData().getPath()).toPath()));
		assertTrue(shadowOf(service).isStoppedBySelf());
		server.stop();
	}
}
