/*
 * Checks the interstitial SDK's helpers under Robolectric. Logger is tested for logging gated by
 * run mode, for building report URLs and for appending to a log file. DeviceInfo is tested for its
 * simulator, country, screen and identifier lookups, driven through a shadowed TelephonyManager
 * and WifiManager. PriorityItem is tested for its ordering. Each test sets the shadow state that
 * it reads.
 */
package com.ralbevik.interstitial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.ralbevik.interstitial.AdInstlTargeting.RunMode;
import com.ralbevik.interstitial.b.PriorityItem;
import com.ralbevik.interstitial.c.DeviceInfo;
import com.ralbevik.interstitial.c.Logger;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class InstlTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
    private final WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);

    /**
     * Sets the global run mode and clears captured logs. It then logs once at each of the four
     * levels and returns how many entries landed under the SDK's tag, so 4 means every level
     * logged and 0 means none did.
     */
    private int logAll(RunMode mode) {
        AdInstlTargeting.setRunMode(mode);
        ShadowLog.clear();
        Logger.logInfo("i");
        Logger.logDebug("d");
        Logger.logError("e", null);
        Logger.logWarning("w", null);
        return ShadowLog.getLogsForTag("AdInstl SDK v1.2.6").size();
    }

    @Test
    public void loggerLogsInTestModeBuildsUrlsAndWritesFile() throws Exception {
        assertEquals(4, logAll(RunMode.TEST));
        // buildUrls puts the given host into the display, click and report URLs, while the config
        // URL keeps a host of its own.
        Logger.buildUrls("report.test");
        assertTrue(Logger.displayUrl.startsWith("http://report.test/agent/adinstl_display.php?"));
        assertTrue(Logger.clickUrl.startsWith("http://report.test/agent/adinstl_click.php?"));
        assertTrue(Logger.reportUrl.startsWith("http://report.test/agent/adinstl_report.php?"));
        assertTrue(Logger.configUrl.startsWith("http://config.adsdk.example/agent/"));
        // Two writes under the same name must append to one file in adsdk_log on external storage.
        // Each line is prefixed with a timestamp to the millisecond.
        Logger.writeLogFile("t", "one");
        Logger.writeLogFile("t", "two");
        List<String> lines = Files.readAllLines(new File(Environment.getExternalStorageDirectory(), "adsdk_log/t.txt").toPath());
        assertEquals(2, lines.size());
        assertTrue(lines.get(1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} two"));
    }

    @Test
    public void loggerIsQuietOutsideTestMode() {
        assertEquals(4, logAll(RunMode.TEST));
        assertEquals(0, logAll(RunMode.NORMAL));
    }

    @Test
    public void deviceInfo() {
        // An all-zero device id must count as a simulator and make isInChina false even with a CN
        // network country. Setting a non-zero id reverses both results.
        shadowOf(tm).setDeviceId("000000000000000");
        assertEquals(1, DeviceInfo.isSimulator(ctx));
        shadowOf(tm).setNetworkCountryIso("CN");
        assertFalse(DeviceInfo.isInChina(ctx));
        shadowOf(tm).setDeviceId("12345");
        assertEquals(0, DeviceInfo.isSimulator(ctx));
        assertTrue(DeviceInfo.isInChina(ctx));
        // The assertions expect width to be the shorter side and height the longer, 360 and 640,
        // even though the qualifiers set landscape.
        RuntimeEnvironment.setQualifiers("w640dp-h360dp-land");
        assertEquals(360, DeviceInfo.getScreenWidth(ctx));
        assertEquals(640, DeviceInfo.getScreenHeight(ctx));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("01:23:45:67:89:ab");
        shadowOf(wm).setConnectionInfo(info);
        // The expected value traces back to the inputs: device id 12345 right-padded with zeros to
        // 15 digits, then a colon, then the MAC with its colons removed.
        assertEquals("123450000000000:0123456789ab:000", DeviceInfo.getDeviceIdentifier(ctx));
    }

    @Test
    public void isInChinaFallsBackFromNetworkToLocaleToFalse() {
        shadowOf(tm).setDeviceId("12345");
        // The network country wins over the locale, so us gives false under a China locale. An
        // empty network country falls back to the locale's country, CN, which gives true. The
        // language-only Chinese locale carries no country, so it gives false.
        Locale.setDefault(Locale.CHINA);
        shadowOf(tm).setNetworkCountryIso("us");
        assertFalse(DeviceInfo.isInChina(ctx));
        shadowOf(tm).setNetworkCountryIso("");
        assertTrue(DeviceInfo.isInChina(ctx));
        Locale.setDefault(Locale.CHINESE);
        assertFalse(DeviceInfo.isInChina(ctx));
    }

    @Test
    public void identifierWithoutMac() {
        // Without Wi-Fi state permission, the MAC part is expected as twelve zeros, and the unset
        // device id as fifteen zeros.
        shadowOf(wm).setAccessWifiStatePermission(false);
        assertEquals("000000000000000:000000000000:000", DeviceInfo.getDeviceIdentifier(ctx));
    }

    @Test
    public void priorityItemsSortByPriority() {
        PriorityItem[] items = new PriorityItem[3];
        for (int i = 0; i < 3; i++) {
            items[i] = new PriorityItem();
            // Priorities go in as 2, 0, 1, so the sort must order them ascending to 0, 1, 2.
            items[i].priority = (i + 2) % 3;
        }
        Arrays.sort(items);
        for (int i = 0; i < 3; i++) {
            assertEquals(i, items[i].priority);
        }
    }
}
