package com.alrodex;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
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

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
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
		File cache = new File(Environment.getExternalStorageDirectory(), "AdCache/ad/logo.gif");
		Files.writeString(cache.toPath(), "cached");
		assertEquals("cached", fetch(url));
		assertEquals(1, server.reports().size());

		// stale: asks with If-Modified-Since, and the server's 304 keeps the cached file
		ctx.getSharedPreferences("lastvisittime", 0).edit().putLong(cache.getAbsolutePath(), 0).commit();
		assertEquals("cached", fetch(url));
		assertEquals(2, server.reports().size());

		assertNull(fetch(" "));
		assertNull(fetch(server.baseUrl() + "/missing.gif"));
		server.stop();
	}

	@Test
	public void helpers() {
		SpannableStringBuilder text = AdUtils.highlightPlaceholders("Get {50} coins, {2} gems", "\\{([^\\}]*)\\}", Color.RED);
		assertEquals("Get 50 coins, 2 gems", text.toString());
		Object[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
		assertEquals(2, spans.length);
		assertEquals(14 + ":" + 15, text.getSpanStart(spans[1]) + ":" + text.getSpanEnd(spans[1]));

		RuntimeEnvironment.setQualifiers("w470dp-h320dp-land-mdpi");
		assertArrayEquals(new int[] { 320, 470 }, AdUtils.getScreenSize(ctx, true));
		assertArrayEquals(new int[] { 470, 320 }, AdUtils.getScreenSize(ctx, false));
		assertEquals(0, AdUtils.isTabletScreen(ctx));
		RuntimeEnvironment.setQualifiers("w1280dp-h800dp-mdpi");
		assertEquals(1, AdUtils.isTabletScreen(ctx));

		assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtils.md5("abc"));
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
		for (long age : new long[] { 200000, 400000 }) {
			ctx.getSharedPreferences("adv_info", 0).edit().putString("gpid", "g1")
					.putLong("gpid_time", System.currentTimeMillis() - age).commit();
			assertEquals("g1", AdUtils.getGpid(probe));
			assertEquals(age > 300000, fetch.await(age / 200, TimeUnit.MILLISECONDS));
		}
	}
}
