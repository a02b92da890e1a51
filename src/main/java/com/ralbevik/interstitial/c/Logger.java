/*
 * Holds the SDK's server URL templates and routes diagnostic messages to Android's log tag, but
 * only in the TEST run mode. The templates are built once when the class loads and can be rebuilt
 * against another report host. Separately, writeLogFile appends timestamped lines to text files on
 * external storage whatever the run mode.
 */
package com.ralbevik.interstitial.c;

import android.os.Environment;
import android.util.Log;

import com.ralbevik.interstitial.AdInstlTargeting;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class Logger {
    private static String reportHost = "report.adsdk.example";
    /**
     * Only the config URL uses this host; buildUrls never changes it.
     */
    private static String configHost = "config.adsdk.example";
    public static String configUrl = null;
    public static String displayUrl = null;
    public static String clickUrl = null;
    /**
     * Each template has %s and %d placeholders that callers fill in order, e.g. with
     * String.format, before sending a request.
     */
    public static String reportUrl = null;

    public static int FLAG_OFF = 0;
    public static int FLAG_ON = 1;

    public static double ratio = 0.0;

    static {
        // Runs at class load, so the URL fields are set before any caller reads them.
        buildUrls(reportHost);
    }

    public static void logInfo(String msg) {
        if (AdInstlTargeting.getRunMode() == AdInstlTargeting.RunMode.TEST) {
            Log.i("AdInstl SDK v1.2.6", msg);
        }
    }

    /**
     * The parameter shadows the reportHost field, so display, click and report URLs use the
     * argument and the field stays unchanged.
     */
    public static void buildUrls(String reportHost) {
        configUrl = "http://" + configHost + "/agent/adinstl_config.php?appid=%s&appver=%s&client=0&simulator=%d&location=%s&sdkver=%s";
        displayUrl = "http://" + reportHost + "/agent/adinstl_display.php?appid=%s&nid=%s&type=%d&uuid=%s&country_code=%s&appver=%s&client=0&simulator=%d&keydev=%s&time=%s&sdkver=%s&configVer=%s";
        clickUrl = "http://" + reportHost + "/agent/adinstl_click.php?appid=%s&nid=%s&type=%d&uuid=%s&country_code=%s&appver=%s&client=0&simulator=%d&keydev=%s&time=%s&sdkver=%s&configVer=%s";
        reportUrl = "http://" + reportHost + "/agent/adinstl_report.php?keyAdView=%s&keyDev=%s&typeDev=%s&osVer=%s&resolution=%s&servicePro=%s&netType=%s&channel=%s&platform=%s&time=%s&sdkver=%s&configVer=%s";
    }

    public static void logDebug(String msg) {
        if (AdInstlTargeting.getRunMode() == AdInstlTargeting.RunMode.TEST) {
            Log.d("AdInstl SDK v1.2.6", msg);
        }
    }

    /**
     * Integer division drops the milliseconds, e.g. 1700000000999 ms becomes 1700000000.
     */
    public static long currentSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * Appends "<yyyy-MM-dd HH:mm:ss.SSS> <line>" to adsdk_log/<fileName>.txt under external
     * storage, creating the directory and the file when they are missing.
     */
    public static void writeLogFile(String fileName, String line) {
        Date logDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String time = dateFormat.format(logDate);
        line = time + " " + line;

        File logDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "adsdk_log");
        // The result of mkdirs is not checked; if it fails, opening the file below throws
        // IOException, which is caught.
        if (!logDir.exists()) {
            logDir.mkdirs();
        }

        try {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "adsdk_log" + File.separator + fileName
                    + ".txt");
            if (!file.exists()) {
                file.createNewFile();
            }

            // Append mode keeps earlier lines; each call adds exactly one line.
            FileWriter fstream = new FileWriter(file, true);
            BufferedWriter out = new BufferedWriter(fstream);
            try {
                out.write(line);
                out.newLine();
            } finally {
                // Closing in finally releases the file even when write throws; closing the
                // BufferedWriter flushes the buffered line first.
                out.close();
                fstream.close();
            }
        } catch (IOException e) {
            // Write failures are printed and swallowed, so callers never see an exception.
            e.printStackTrace();
        }

    }

    /**
     * The Throwable goes to Log.e, so its stack trace appears with the message in the TEST run
     * mode.
     */
    public static void logError(String errorMsg, Throwable t) {
        if (AdInstlTargeting.getRunMode() == AdInstlTargeting.RunMode.TEST) {
            Log.e("AdInstl SDK v1.2.6", errorMsg, t);
        }
    }

    public static void logWarning(String errorMsg, Throwable t) {
        if (AdInstlTargeting.getRunMode() == AdInstlTargeting.RunMode.TEST) {
            Log.w("AdInstl SDK v1.2.6", errorMsg, t);
        }
    }
}
