/*
 * Collects device facts from Android system services: portrait-normalised screen size, whether the
 * device id looks absent, a best guess at whether the device is in China, and a fixed-length
 * identifier built from the device id and the Wi-Fi MAC. Screen queries share two static fields
 * that every call re-measures and overwrites. Diagnostic output goes through Logger, so it appears
 * only in the TEST run mode. Every method except getDeviceIdentifier and getMacAddress first takes
 * a Context from the caller.
 */
package com.ralbevik.interstitial.c;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.ralbevik.interstitial.AdInstlTargeting;

import java.util.Locale;

public final class DeviceInfo {
    /**
     * Twenty-one channel labels ending in a catch-all "OTHER"; nothing in this class reads them.
     */
    public static final String[] MARKET_NAMES = {"EOE", "GOOGLEMARKET",
            "APPCHINA", "HIAPK", "GFAN", "GOAPK", "NDUOA", "91Store",
            "LIQUCN", "ANDROIDAI", "ANDROIDD", "YINGYONGSO", "IMOBILE",
            "MUMAYI", "PAOJIAO", "AIBALA", "COOLAPK", "ANFONE",
            "APKOK", "360MARKET", "OTHER"};
    /**
     * Shared by measureScreen and both screen getters; each getter measures again before reading.
     */
    private static int width = 0;
    private static int height = 0;

    private static void measureScreen(Context aContext) {
        WindowManager windowManager = (WindowManager) aContext.getSystemService(Context.WINDOW_SERVICE);
        width = windowManager.getDefaultDisplay().getWidth();
        height = windowManager.getDefaultDisplay().getHeight();
        // Normalises to portrait so width is never larger than height: a 1920x1080 landscape
        // display stores width 1080 and height 1920.
        if (width > height) {
            int tmp = width;
            width = height;
            height = tmp;
        }
    }

    /**
     * Returns 1 when the device id is null or fifteen zeros, otherwise 0; a null context returns 0
     * without querying anything.
     */
    public static int isSimulator(Context aContext) {
        if (aContext != null) {
            TelephonyManager tm = (TelephonyManager) aContext.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            int ret = (imei == null || imei.equals("000000000000000")) ? 1 : 0;
            if (AdInstlTargeting.getRunMode() == AdInstlTargeting.RunMode.TEST) {
                Logger.logDebug("isSimulator, ret=" + ret);
            }
            return ret;
        } else {
            return 0;
        }
    }

    /**
     * Reports the shorter side of the display, whatever the current orientation.
     */
    public static int getScreenWidth(Context aContext) {
        measureScreen(aContext);
        return width;
    }

    /**
     * Returns true only when a country code found here equals "cn". A null context or a missing or
     * all-zero device id returns false straight away.
     */
    public static boolean isInChina(Context aContext) {
        if (aContext == null) {
            return false;
        }
        TelephonyManager tm = (TelephonyManager) aContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        if (imei == null || imei.equals("000000000000000")) {
            if (AdInstlTargeting.getRunMode() == AdInstlTargeting.RunMode.TEST) {
                Logger.logDebug("There is no imei, or run in emulator");
            }
            return false;
        }
        String countryCodeDefault = Locale.getDefault().getCountry().toLowerCase();
        String countryCodeNetwork = tm.getNetworkCountryIso().toLowerCase();
        String locale = Locale.getDefault().toString();
        if (AdInstlTargeting.getRunMode() == AdInstlTargeting.RunMode.TEST) {
            Logger.logDebug("run in device, imei=" + imei);
            Logger.logDebug("countryCodeDefault=" + countryCodeDefault);
            Logger.logDebug("countryCodeNetwork=" + countryCodeNetwork);
            Logger.logDebug("locale=" + locale);
        }
        // The network country code wins over the default locale's country, which is used only when
        // the network code is empty.
        if (countryCodeNetwork != null && countryCodeNetwork.length() > 0) {
            return countryCodeNetwork.compareTo("cn") == 0;
        } else if (countryCodeDefault != null && countryCodeDefault.length() > 0) {
            return countryCodeDefault.compareTo("cn") == 0;
        } else {
            // With neither code available, this branch looks up the last known location just for
            // debug logging and returns false whatever it finds; any exception is logged and
            // swallowed.
            try {
                LocationManager lm = (LocationManager) aContext.getSystemService(Context.LOCATION_SERVICE);
                Criteria crit = new Criteria();
                crit.setAccuracy(Criteria.ACCURACY_FINE);
                crit.setAltitudeRequired(false);
                crit.setBearingRequired(false);
                crit.setCostAllowed(true);
                crit.setPowerRequirement(Criteria.POWER_LOW);
                String strLocationProvider = lm.getBestProvider(crit, true);
                Location loc = null;
                if (strLocationProvider != null && strLocationProvider.length() > 0) {
                    Logger.logDebug("provider=" + strLocationProvider);
                    Logger.logDebug(strLocationProvider + " enable =" + lm.isProviderEnabled(strLocationProvider));
                    loc = lm.getLastKnownLocation(strLocationProvider);
                }
                if (loc != null) {
                    Logger.logDebug("location != null");
                    double latitude = loc.getLatitude();
                    double longitude = loc.getLongitude();
                    String locationString = latitude + "," + longitude;
                    Logger.logDebug("locationString=" + locationString);
                } else {
                    Logger.logDebug("location == null");
                }
            } catch (Exception ex) {
                Logger.logDebug(ex.toString());
            }
            return false;
        }
    }

    /**
     * Reports the longer side of the display, whatever the current orientation.
     */
    public static int getScreenHeight(Context aContext) {
        measureScreen(aContext);
        return height;
    }

    /**
     * Builds "<device id padded to 15>:<MAC without colons>:" and pads it with zeros to at least
     * 32 chars. Example: a null id gives 15 zeros (16 chars with the colon), a 12-digit MAC brings
     * it to 28, the second colon to 29, and three zeros reach 32. An id longer than 15 chars is
     * not truncated, so the result can exceed 32.
     */
    public static String getDeviceIdentifier(Context aContext) {
        TelephonyManager tm = (TelephonyManager) aContext.getSystemService(Context.TELEPHONY_SERVICE);

        StringBuffer sb = new StringBuffer();
        String id;

        //get IMEI
        try {
            id = tm.getDeviceId();
            // The all-zero fallback keeps the prefix the same width as a real 15-digit id.
            if (id == null) {
                sb.append("000000000000000");
            } else {
                sb.append(id);
            }
            while (sb.length() < 15) {
                sb.append("0");
            }

            sb.append(":");

            String macString = getMacAddress(aContext);
            // TextUtils.isEmpty covers both a null and an empty MAC, and both become twelve zeros.
            if (!TextUtils.isEmpty(macString)) {
                macString = macString.replace(":", "");
            } else {
                macString = "000000000000";
            }
            sb.append(macString);
            sb.append(":");
            while (sb.length() < 32) {
                sb.append("0");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logDebug("Failed to take mac as IMEI");
        }
        return sb.toString();
    }

    /**
     * Returns null when the Wi-Fi service cannot be queried; getDeviceIdentifier turns that into
     * zeros.
     */
    private static String getMacAddress(Context context) {
        String macAddress = null;
        try {
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
        } catch (Exception e) {
            Log.d("AdInstl SDK v1.2.6", "Could not read MAC, forget to include ACCESS_WIFI_STATE permission?", e);
        }
        return macAddress;
    }
}
