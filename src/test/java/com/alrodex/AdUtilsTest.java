/*
 * Robolectric tests for AdUtils and HashUtils: the file cache behind fetchCachedStream, the text
 * and screen helpers, click URL switching, network type and the timed refresh in getGpid. fetch
 * wraps fetchCachedStream and reads the whole stream into a string, or returns null when that call
 * gives null. Each test first sets what it needs, such as mounted external storage and the
 * AdServer or raw socket server it talks to.
 */
package com.alrodex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.alrodex.adsdk.AdUtils;
import com.alrodex.adsdk.HashUtils;
import com.alrodex.server.AdServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	/**
	 * The Robolectric application context; fetchCachedStream, getGpid and the screen helpers all
	 * read through it.
	 */
	Context ctx = RuntimeEnvironment.getApplication();

	String fetch(String url) throws Exception {
		InputStream is = AdUtils.fetchCachedStream(ctx, url);
		return is == null ? null : new String(is.readAllBytes());
	}

	@Test
	public void fetchCachedStreamCachesAndRevalidates() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Files.writeString(dir.getRoot().toPath().resolve("logo.gif"), "GIF");
		AdServer server = new AdServer(dir.getRoot());
		String url = server.baseUrl() + "/logo.gif";
		assertEquals("GIF", fetch(url));
		// The first fetch left its copy here, under AdCache/ad/ and named after the URL's last
		// path part. Overwriting it shows that the second fetch reads the cache and sends no
		// request, so the server still counts one.
		File cache = new File(Environment.getExternalStorageDirectory(), "AdCache/ad/logo.gif");
		Files.writeString(cache.toPath(), "cached");
		assertEquals("cached", fetch(url));
		assertEquals(1, server.reports().size());

		// stale: asks with If-Modified-Since, and the server's 304 keeps the cached file
		ctx.getSharedPreferences("lastvisittime", 0).edit().putLong(cache.getAbsolutePath(), 0).commit();
		assertEquals("cached", fetch(url));
		assertEquals(2, server.reports().size());

		// A blank URL and a file the server lacks both come back as null rather than as a stream.
		assertNull(fetch(" "));
		assertNull(fetch(server.baseUrl() + "/missing.gif"));
		server.stop();
	}

	@Test
	public void brokenDownloadIsFetchedWholeNextTime() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Port chosen by the system on loopback with a backlog of 2; the thread below accepts
		// exactly two connections, one for each reply in the array.
		ServerSocket socket = new ServerSocket(0, 2, InetAddress.getLoopbackAddress());
		// cut off after three bytes, then whole; a conditional request gets a 304
		Thread server = new Thread(() -> {
			for (String rest : new String[] { "Transfer-Encoding: chunked\r\n\r\n3\r\nGIF\r\n", "Content-Length: 6\r\n\r\nGIF89a" }) {
				try (Socket client = socket.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
					String request = "";
					// Reads header lines up to the blank line and joins them, so the
					// If-Modified-Since check is a plain contains.
					for (String line; !(line = in.readLine()).isEmpty();) {
						request += line;
					}
					client.getOutputStream().write((request.contains("If-Modified-Since") ? "HTTP/1.1 304 Not Modified\r\n\r\n"
							: "HTTP/1.1 200 OK\r\nLast-Modified: Tue, 15 Dec 2026 10:00:00 GMT\r\n" + rest).getBytes());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		server.start();
		String url = "http://127.0.0.1:" + socket.getLocalPort() + "/broken.gif";
		// The chunked body stops after three bytes with no closing zero chunk, so this fetch
		// yields null. The test then expects all six bytes next time, which the server only sends
		// to a request without If-Modified-Since.
		assertNull(fetch(url));
		assertEquals("GIF89a", fetch(url));
		socket.close();
	}

	@Test
	public void helpers() {
		// Group 1 of the pattern replaces each whole braced match and gets a red span. "Get {50}
		// coins, {2} gems" becomes "Get 50 coins, 2 gems", and the second span covers the "2" at
		// 14 to 15.
		SpannableStringBuilder text = AdUtils.highlightPlaceholders("Get {50} coins, {2} gems", "\\{([^\\}]*)\\}", Color.RED);
		assertEquals("Get 50 coins, 2 gems", text.toString());
		Object[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
		assertEquals(2, spans.length);
		assertEquals(14 + ":" + 15, text.getSpanStart(spans[1]) + ":" + text.getSpanEnd(spans[1]));
		// The "$" in "{$5}" comes through as plain text, so the group text is inserted as it
		// stands.
		assertEquals("Save $5", AdUtils.highlightPlaceholders("Save {$5}", "\\{([^\\}]*)\\}", Color.RED).toString());

		// Landscape at 470 by 320 dp: with true the size comes back as {320, 470}, with false as
		// {470, 320}. This screen does not count as a tablet, while 1280 by 800 dp does.
		RuntimeEnvironment.setQualifiers("w470dp-h320dp-land-mdpi");
		assertArrayEquals(new int[] { 320, 470 }, AdUtils.getScreenSize(ctx, true));
		assertArrayEquals(new int[] { 470, 320 }, AdUtils.getScreenSize(ctx, false));
		assertEquals(0, AdUtils.isTabletScreen(ctx));
		RuntimeEnvironment.setQualifiers("w1280dp-h800dp-mdpi");
		assertEquals(1, AdUtils.isTabletScreen(ctx));

		assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtils.md5("abc"));

		// useRtbUrls swaps the static clickAdUrl between the rtb host and the adfill host.
		AdUtils.useRtbUrls(true);
		assertEquals("http://rtb.ads.example/agent/click", AdUtils.clickAdUrl);
		AdUtils.useRtbUrls(false);
		assertEquals("http://adfill.ads.example/agent/click", AdUtils.clickAdUrl);

		// With no active network the type is reported as "OTHER".
		shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertEquals("OTHER", AdUtils.getNetworkType(ctx));
	}

	@Test
	public void getGpidFetchesOnlyAfterFiveMinutes() throws Exception {
		CountDownLatch fetch = new CountDownLatch(1);
		// only the fetch thread asks for it
		Context probe = new ContextWrapper(ctx) {
			public Context getApplicationContext() {
				fetch.countDown();
				return ctx;
			}
		};
		// A stored id that is 200000 ms old, under five minutes (300000 ms), is returned with no
		// fetch. One that is 400000 ms old is still returned at once, but a fetch also starts. The
		// latch wait is age/200, so 1000 ms and then 2000 ms.
		for (long age : new long[] { 200000, 400000 }) {
			ctx.getSharedPreferences("adv_info", 0).edit().putString("gpid", "g1")
					.putLong("gpid_time", System.currentTimeMillis() - age).commit();
			assertEquals("g1", AdUtils.getGpid(probe));
			assertEquals(age > 300000, fetch.await(age / 200, TimeUnit.MILLISECONDS));
		}
	}
}
