/*
 * Reads the Google Play services advertising ID and stores it, with the time of the read, in the
 * given preferences. The call blocks, so getGpid runs it on its own thread, and any failure is
 * only printed.
 */
package com.alrodex.adsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * 获取Google Play Service的Google广告Id，该类在独立的线程中调用
 */
final class AdIdFetcher implements Runnable {

  private final Context context;

  private final SharedPreferences preferences;

  AdIdFetcher(Context context, SharedPreferences preferences) {
    this.context = context;
    this.preferences = preferences;
  }

  @Override
  public final void run() {
    try {
      AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
      String advertisingId = adInfo.getId();    
      SharedPreferences.Editor editor = preferences.edit();
	  editor.putString("gpid", advertisingId);
	  // gpid_time is what getGpid compares against its five-minute refresh window.
	  editor.putLong("gpid_time", System.currentTimeMillis());
	  editor.commit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
}
