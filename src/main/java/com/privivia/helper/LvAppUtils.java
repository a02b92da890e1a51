/*
 * Static helpers the game engine calls for package and device info, opening web and store pages,
 * level analytics and rotating banner and interstitial ads. Ad behaviour is driven by shared
 * static state in LevConf: isShowAd gates every ad call, and showPop and showWall are compared as
 * strings. bannerAd and popAd record the vendor last chosen. showAdBottom hides the vendor
 * recorded in bannerAd, picks a new one and stores it, and hideAd later reads that value to know
 * which banner to hide. Level-end analytics events also request an interstitial through
 * showFullAd.
 */
package com.privivia.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.privivia.fruits.PriviViaApp;
import com.privivia.render.GameActivity;
import com.umeng.analytics.game.UMGameAgent;

import java.util.List;

/**
 * Static bridge helpers. Most of them post work to the UI thread through GameActivity.instance or
 * PriviViaApp.instance, so they can only be called after that activity's onCreate has run.
 */
public class LvAppUtils {
	/**
	 * Sentinel returned by getLocalPackageVerCode when the package manager has no entry for the
	 * name; getGameVersion passes it through unchanged.
	 */
	public static final int PACKAGE_NOT_EXISTED = -1;
	
	private static final String TAG = LvAppUtils.class.getSimpleName();

	/**
	 * Appends a slash only when missing, so callers can concatenate a file name directly: a cache
	 * dir of "/data/x/cache" becomes "/data/x/cache/".
	 */
	public static String getCachePath() {
	        String cachePath = GameActivity.getContext().getCacheDir()
	                .getAbsolutePath();
	        if (!cachePath.endsWith("/")) {
	            cachePath = cachePath + "/";
	        }
	        return cachePath;
	}
	public static String getFileNameFromURL(String strUrl) {
		return "";
	}
	public static int getGameVersion() {
		String packName = GameActivity.getContext().getPackageName();
		return getLocalPackageVerCode(packName);
	}
	/**
	 * Reads versionCode with no extra flags; a NameNotFoundException is printed and mapped to
	 * PACKAGE_NOT_EXISTED instead of being thrown.
	 */
	public static int getLocalPackageVerCode(String packName) {
		PackageManager pm = GameActivity.getContext().getPackageManager();
		PackageInfo pinfo;
		try {
			pinfo = pm.getPackageInfo(packName, 0);
			return pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return PACKAGE_NOT_EXISTED;
	}
	public static String getIMEI() {
        TelephonyManager tm = (TelephonyManager) GameActivity.getContext().getSystemService(
                  Context.TELEPHONY_SERVICE);
         String devId = tm.getDeviceId();
         // Fall back to ANDROID_ID when there is no device id
         if (devId == null) {
        	 devId = Settings.Secure.getString(GameActivity.getContext().getContentResolver(),  
                      Settings.Secure.ANDROID_ID);
         }
         return devId;   
    }
	/**
	 * The check runs on the UI thread and its boolean result is discarded.
	 */
	public static void initService() {
    	GameActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
            	isGoogleMarketExisted();
            }
        });
	}
	public static void invokeURLOnMarket(String googleMarket) {
	}
	public static void invokeURLOnWeb(String url) {
		
		// The ACTION_VIEW intent is started from PriviViaApp.instance, so the system chooses which
		// installed app handles the URI.
		GameActivity.instance.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	        	Uri uri = Uri.parse(url);   
	        	Intent it = new Intent(Intent.ACTION_VIEW, uri);   
	        	PriviViaApp.instance.startActivity(it);   
	        }
	    });
		
	}
	public static boolean isAdShown() {
		return false;
	}
	public static boolean isFullAdReady() {
		return false;
	}
	public static boolean isGameInstalled(String packName) {
		return true;
	}
	public static boolean isGoogleMarketExisted() {

		return false;
		
	}
	public static void rate(String packName) {
		
		PriviViaApp.instance.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	        	// ACTION_MAIN with CATEGORY_APP_MARKET matches store apps, so the query size
	        	// counts the installed app stores.
	        	final Intent intent = new Intent();
	            intent.setAction(Intent.ACTION_MAIN);
	            intent.addCategory(Intent.CATEGORY_APP_MARKET);
	            
	            final PackageManager pm = GameActivity.instance.getPackageManager();
	            final List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);

	            ActivityInfo info = null;
	            ResolveInfo resolveInfo = null;

	            final int size = resolveInfos.size();

	            for (int i = 0; i < size; i++) {
	                resolveInfo = resolveInfos.get(i);
	                info = resolveInfo.activityInfo;

	            }

	            // The store page always targets the running app's own package, read from
	            // PriviViaApp's context.
	            String packName = PriviViaApp.getContext().getPackageName();
	            
	            Intent intentRate = new Intent(Intent.ACTION_VIEW);
	            Uri uri = Uri.parse("market://details?id=" + packName);
	            intentRate.setData(uri);
	            if (size != 0) {
	                if (size == 1) {
	                	intentRate.setPackage(resolveInfos.get(0).activityInfo.packageName);
	                } 
	                PriviViaApp.instance.startActivity(intentRate);
	            }
	            
	        }
	    });

	}

	public static void share(String message, String urlStr) {
		
		if (LevConf.isShowAd) {
			
		GameActivity.instance.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	        	
	        }
	    });
		
		}
		
	}


	/**
	 * Hides the current vendor's banner, then asks LevConf.getBanner for the next vendor and shows
	 * it. "waps" and "levdo" are rewritten to "adview" and any unknown value to "mogo" before
	 * showing, so afterwards bannerAd holds only "mogo", "adview" or "mvad".
	 */
	public static void showAdBottom() {
		
		GameActivity.instance.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
        	// Any exception from a vendor call is printed and swallowed inside the runnable, so it
        	// never reaches the caller.
        	try {
        		if(LevConf.isShowAd){
        			// "waps", "mvad" and unknown values all hide adMv, while "levdo" hides
        			// nothing.
        			if(LevConf.bannerAd.equals("waps")){
        				PriviViaApp.adMv.hideBottomAd();
    			}else if(LevConf.bannerAd.equals("adview")){
    				PriviViaApp.adRalbevik.hideBottomAd();
    			}else if(LevConf.bannerAd.equals("levdo")){

    			}else if(LevConf.bannerAd.equals("mvad")){
    				PriviViaApp.adMv.hideBottomAd();
    			}else if(LevConf.bannerAd.equals("mogo")){
    				PriviViaApp.adsMogo.hideBottomAd();
    			}else{
    				PriviViaApp.adMv.hideBottomAd();
    			}
        			// Example: with bannerAd "mvad" and getBanner returning "levdo", adMv is
        			// hidden, bannerAd becomes "adview" and adRalbevik's banner is shown.
        			LevConf.bannerAd = LevConf.getBanner();
        			if(LevConf.bannerAd.equals("mogo")){
        				PriviViaApp.adsMogo.showBottomAd();
    			}else if(LevConf.bannerAd.equals("waps")){
    				LevConf.bannerAd = "adview";
    				PriviViaApp.adRalbevik.showBottomAd();
    			}else if(LevConf.bannerAd.equals("adview")){
    				PriviViaApp.adRalbevik.showBottomAd();
    			}else if(LevConf.bannerAd.equals("levdo")){
    				LevConf.bannerAd = "adview";
    				PriviViaApp.adRalbevik.showBottomAd();
    			}else if(LevConf.bannerAd.equals("mvad")){
    				PriviViaApp.adMv.showBottomAd();
    			}else{
    				LevConf.bannerAd = "mogo";
    				PriviViaApp.adsMogo.showBottomAd();
    			}
        		}
        						
			} catch (Exception e) {
				e.printStackTrace();
			}
	        }
	    });
		
	}
	
	/**
	 * Hides only the banner of the vendor recorded in bannerAd; "waps" and "levdo" do nothing, and
	 * unknown values hide adMv.
	 */
	public static void hideAd(){
		GameActivity.instance.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	        	if(LevConf.isShowAd){
        			if(LevConf.bannerAd.equals("waps")){
    				
    			}else if(LevConf.bannerAd.equals("adview")){
    				PriviViaApp.adRalbevik.hideBottomAd();
    			}else if(LevConf.bannerAd.equals("levdo")){

    			}else if(LevConf.bannerAd.equals("mvad")){
    				PriviViaApp.adMv.hideBottomAd();
    			}else if(LevConf.bannerAd.equals("mogo")){
    				PriviViaApp.adsMogo.hideBottomAd();
    			}else{
    				PriviViaApp.adMv.hideBottomAd();
    			}
        		}
	        }
	    });
	}

	public static void showAdTop() {
		
	}

	public static void showFullAd() {
		
		GameActivity.instance.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
			try {
				if(LevConf.isShowAd){
				// showPop is a string flag, and only the exact text "true" enables interstitials.
				// A vendor is picked afresh on every call, and every value except "mogo" and
				// "mvad" is routed through adRalbevik.
				if (LevConf.showPop.equals("true")) {
					// The chosen vendor is stored in LevConf.popAd before the interstitial is
					// shown.
					LevConf.popAd = LevConf.getPop();
					if (LevConf.popAd.equals("mogo")) {
						PriviViaApp.adsMogo.showInterstitial();
					} else if (LevConf.popAd.equals("waps")) {
						PriviViaApp.adRalbevik.showInterstitial();
					} else if (LevConf.popAd.equals("levdo")) {
						PriviViaApp.adRalbevik.showInterstitial();
					} else if(LevConf.popAd.equals("mvad")){
						PriviViaApp.adMv.showInterstitial();
					}else if(LevConf.popAd.equals("adview")){
						PriviViaApp.adRalbevik.showInterstitial();
					}else{
						PriviViaApp.adRalbevik.showInterstitial();
					}
				}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	        }
	    });

	}

	public static void showMsg(String msg) {
		
	}

	public static void showUpdateDialog(String msg, boolean isForce) {
		
	}
	public static void umengMsg(String lev) {
		
	}
	
	/**
	 * Maps scene strings to UMGameAgent level events; unknown scenes are ignored, and a null
	 * fromScene throws NullPointerException. Failing or passing a level also requests an
	 * interstitial, so one is attempted at every level end.
	 */
	public static void umengMsg(String fromScene, String levelName) {
		
		if (fromScene.equals("level_start")) { 
			UMGameAgent.startLevel(levelName); 
		} else if (fromScene.equals("level_fail")) {
			UMGameAgent.failLevel(levelName); 
			showFullAd();
		} else if (fromScene.equals("level_pass")) {
			UMGameAgent.finishLevel(levelName); 
			showFullAd();
		}
	}
	public static void umengPay(double val1, double val2, int val3) {
		
	}
	public static void umengBuy(String val1, int val2, double val3) {
		
	}
	public static void umengUse(String val1, int val2, double val3) {
		
	}
	/**
	 * Reads the package name on each call, whereas GameActivity.ezName caches it.
	 */
	public static String ezName() {
		return GameActivity.getContext().getPackageName();
	}
	public static void showBannerAtBottom(String res) {
		// Vendor choice is left entirely to showAdBottom.
		showAdBottom();
	}
	public static void showBannerAtTop(String res) {
		
	}
	public static void hideAllBanners() {
		// Only the banner of the vendor currently in bannerAd is hidden.
		hideAd();
	}
	public static void initAdVender(String adVenderType, String publisherID, String brand) {
		
	}
	public static void clearLoading() {
		
	}
	public static void freeCoins() {
		
	// The web page opens only when ads are enabled and showWall is exactly "true"; otherwise a
	// dialog is queued through GameActivity's handler.
	if (LevConf.isShowAd && LevConf.showWall.equals("true")) {
		GameActivity.instance.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	        	Log.d(TAG, "runOnUiThread== freeCoins ");
	        	// invokeURLOnWeb posts its own runnable to the UI thread again.
	        	invokeURLOnWeb("http://portal.example");
	        }
	    });
	}else{
		GameActivity.instance.showDialog("很抱歉的通知您", "免费金币功能暂未开通!");
	}
	}
	public static void onIAP(int itemCode,int procCode) {
		
		if (itemCode > 7) {
			// The dialog title is built by concatenating the current point total from PriviViaApp.
			GameActivity.instance.showDialog("现有金币:" + PriviViaApp.currentPointTotal, "暂未开通!");
		}else{
			GameActivity.instance.showDialog("现有金币:" + PriviViaApp.currentPointTotal, "暂未开通!");
		}
	}
}
