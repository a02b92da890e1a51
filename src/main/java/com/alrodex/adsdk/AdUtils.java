/*
 * Static helpers for the ad SDK that read device, screen, network, location and user-agent facts,
 * cache ad images on external storage with HTTP revalidation, open ad links and log only in test
 * mode. Server URLs sit in mutable static fields, and useRtbUrls swaps them between the RTB set
 * and the values captured at class load. The advertising ID and the user agent are cached in the
 * "adv_info" preferences. getGpid starts a background AdIdFetcher that writes there, and returns
 * whatever value is stored at that moment.
 */
package com.alrodex.adsdk;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebView;

import com.ralbevik.AdviewWebView;
import com.ralbevik.DownloadService;
import com.alrodex.KyAdBaseView;
import com.alrodex.model.PriorityItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 与广告相关的工具类
 */
public class AdUtils {
  
  //广告请求地址
  public static String fillAdUrl = "http://adfill.ads.example/agent/getAd";
  //广告点击计费请求地址
  public static String clickAdUrl = "http://adfill.ads.example/agent/click";
  //广告展示计费请求地址
  public static String displayAdUrl = "http://adfill.ads.example/agent/display";
  
  //rtb广告请求地址
  private static String rtbFillAdUrl = "http://rtb.ads.example/agent/getAd";
  //rtb广告点击计费请求地址
  private static String rtbClickAdUrl = "http://rtb.ads.example/agent/click";
  //rtb广告展示计费请求地址
  private static String rtbDisplayAdUrl = "http://rtb.ads.example/agent/display";

  //常规服务器地址，切回时使用
  private static final String regularFillAdUrl = fillAdUrl;
  /**
   * Static initializers run in textual order, so these copies hold the URLs the public fields had
   * at class load, even after useRtbUrls or outside code reassigns those fields.
   */
  private static final String regularClickAdUrl = clickAdUrl;
  private static final String regularDisplayAdUrl = displayAdUrl;
  
  //测试广告请求地址
  private static String testFillAdUrl = "http://test2012.ads.example/agent/getAd";
  //测试广告点击计费请求地址
  private static String testClickAdUrl = "http://test2012.ads.example/agent/click";
  //测试广告展示计费请求地址
  private static String testDisplayAdUrl = "http://test2012.ads.example/agent/display";
  
  //sdk版本号，整数形式
  public static int sdkVersionCode = 214;
  
  //打印sdk信息的TAG
  private static String logTag = "Demo SDK v2.1.4";
  //是否为测试模式
  private static boolean isTest = false;
  
  /**
   * Shared by all callers and overwritten by each getLocation call that finds a provider,
   * including with null when the provider has no last fix.
   */
  private static Location lastLocation = null;
  
  /**
   * 获取设备型号（去除空格）。
   */
  public static String getDeviceModel() {
    //some devices have whitespace in the model
    return Build.MODEL.replace(" ", "");
  }
  
  /**
   * 获取设备制造商（去除空格）。
   */
  public static String getDeviceManufacturer() {
    //some devices have whitespace in the manufacturer
    return Build.MANUFACTURER.replace(" ", "");
  }
  
  /**
   * 打印测试模式下的日志信息。
   * @param msg 要输出的字符串。
   */
  public static void logTestInfo(String msg) {
    
    // Nothing is logged unless KyAdBaseView.isTestMode is set; the "" + msg concatenation turns a
    // null message into the text null instead of throwing.
    if(KyAdBaseView.isTestMode) {
      //以测试TAG输出信息。
      Log.i(logTag, "" + msg);
    }
  }
  
  /**
   * 获取屏幕密度的比例因子
   * @param ctx
   *          上下文
   * @return 返回比例因子
   */
  public static double getScreenDensity(Activity ctx) {
    // The result stays 1.0 when the app's targetSdkVersion is below 4 or when any lookup throws.
    double density = 1.0;
    try {
      if (ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), 0).targetSdkVersion >= 4) {
        DisplayMetrics dm = new DisplayMetrics();
        ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.density;
      }
      else
        density = 1.0;
    } catch (Exception e) {
      logError("", e);
    }
    return density;
  }

  /**
   * 获取高亮的spannable
   * 
   * @param spannableStr
   *          需要高亮的字符串
   * @param regex
   *          正则
   * @param color
   *          颜色
   * @return 高亮的SpannableStringBuilder
   */
  public static SpannableStringBuilder highlightPlaceholders(String spannableStr, String regex, int color) {
    boolean hasMatch = false;
    Pattern p = Pattern.compile(regex);
    List<Integer> startEndPos = new ArrayList<Integer>();
    Matcher m = p.matcher(spannableStr);
    // m scans the original string, so each find only counts matches; the edit itself targets the
    // first match left in the current string, which is that same match because earlier ones are
    // already stripped. Example with a brace regex on "Hi {Tom}, {A}": first pass gives "Hi Tom,
    // {A}" and records 3,6; second gives "Hi Tom, A" and records 8,9.
    while (m.find()) {
      String str = m.group().replace("{", "").replace("}", "");
      hasMatch = true;
      Matcher first = p.matcher(spannableStr);
      first.find();
      int index = first.start();
      spannableStr = spannableStr.substring(0, index) + str + spannableStr.substring(first.end());
      startEndPos.add(index);
      // Positions are start and end of the unwrapped text in the final string, and later
      // replacements lie to the right, so earlier pairs stay valid.
      startEndPos.add(index + str.length());
    }
    SpannableStringBuilder style = new SpannableStringBuilder(spannableStr);
    if (hasMatch && startEndPos.size() % 2 == 0) {
      // Entries are read as pairs (2i, 2i+1); with four entries only i = 0 and i = 1 pass the
      // bound check, giving spans 3 to 6 and 8 to 9.
      for (int i = 0; i < startEndPos.size(); i++) {
        if (i * 2 + 1 < startEndPos.size()) {
          if (startEndPos.get(i * 2) <= spannableStr.length() && startEndPos.get(i * 2 + 1) <= spannableStr.length())
            style.setSpan(new ForegroundColorSpan(color), startEndPos.get(i * 2), startEndPos.get(i * 2 + 1), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
      }
      return style;
    } else
      return style;
  }
  
  /**
   * 创建占位广告
   * @return PriorityItem
   */
  private static PriorityItem createPlaceholderAd() {
    PriorityItem placeholderObj = new PriorityItem();
    // Type 997 marks a placeholder entry, the same value buildAdList checks for.
    placeholderObj.type = 997;
    return placeholderObj;
  }

  /**
   * 此函数是图片缓存的方法，他会首先检查是否有图片的缓存，如果缓存的图片失效则再次去下载新的图片
   * @param ctx  上下文
   * @param urlString 图片URL
   * @return 图片数据流，失败时为null
   */
  public static InputStream fetchCachedStream(Context ctx, String urlString) {
    // Returns null for a null or blank URL, for any exception, and for any response other than 200
    // or 304.
    InputStream result = null;
    if (urlString == null)
      return null;
    if (urlString.trim().equals(""))
      return null;
    try {
      URL url = new URL(urlString);
      SharedPreferences prefs = ctx.getSharedPreferences("imagemodifysince", Context.MODE_PRIVATE);
      SharedPreferences visitRecorder = ctx.getSharedPreferences("lastvisittime", Context.MODE_PRIVATE);
      // The cache key is the last path segment, so two URLs ending in the same file name share one
      // cache file and one Last-Modified entry.
      String filename = urlString.substring(urlString.lastIndexOf("/") + 1);
      File fileDir = new File(Environment.getExternalStorageDirectory(), "AdCache/ad/");
      File cacheFile = new File(fileDir.getPath(), filename);
      long lastModified = 0;
      // With external storage unmounted no cache is consulted, lastModified stays 0 and an
      // unconditional request is made.
      if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
        // A freshly created directory means there is nothing cached yet, so the request goes out
        // without If-Modified-Since.
        if (!fileDir.exists()) {
          fileDir.mkdirs();
        } else if (cacheFile.exists()) {
          long lastVisitTime = visitRecorder.getLong(cacheFile.getAbsolutePath(), -1);
          // A file served or revalidated within the last 10 minutes (600000 ms) is returned
          // without touching the network; a missing visit record (-1) always counts as stale.
          if ((System.currentTimeMillis() - lastVisitTime) > 10 * 60 * 1000) {
            lastModified = prefs.getLong(filename, 0);
          } else {
            return new FileInputStream(cacheFile);
          }
        }
      }

      HttpURLConnection conn = (HttpURLConnection) url.openConnection();
      if (lastModified > 0) {
        conn.setIfModifiedSince(lastModified);
      }
      conn.setDoInput(true);
      conn.setConnectTimeout(25000);
      conn.setReadTimeout(25000);
      conn.connect();
      int retCode = conn.getResponseCode();
      long newModified = conn.getLastModified();

      // On 304 the stored file is still current, so only the visit time is refreshed, restarting
      // the 10-minute window.
      if (retCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
        SharedPreferences.Editor editor = visitRecorder.edit();
        editor.putLong(cacheFile.getAbsolutePath(), System.currentTimeMillis());
        editor.commit();
        result = new FileInputStream(cacheFile);
      } else if (retCode == HttpURLConnection.HTTP_OK) {
        InputStream inStream = conn.getInputStream();
        // If the directory could not be created, the body is handed back as the live network
        // stream and nothing is cached.
        if (fileDir.exists()) {
          FileOutputStream fileOutputStream = new FileOutputStream(cacheFile);
          try {
            byte[] bytes = new byte[8192];
            int len = 0;
            while ((len = inStream.read(bytes)) != -1) {
              fileOutputStream.write(bytes, 0, len);
            }
            fileOutputStream.flush();
          } finally {
            fileOutputStream.close();
            inStream.close();
          }
          // Saved only once the whole body is on disk, so a broken download is never revalidated.
          // getLastModified gives 0 when the header is absent, so the next stale check sends no
          // condition.
          SharedPreferences.Editor editor = prefs.edit();
          editor.putLong(filename, newModified);
          editor.commit();
          result = new FileInputStream(cacheFile);
        } else {
          result = inStream;
        }

        // The visit time is recorded for both the cached and the streamed case.
        SharedPreferences.Editor editor = visitRecorder.edit();
        editor.putLong(cacheFile.getAbsolutePath(), System.currentTimeMillis());
        editor.commit();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return result;
  }

  /**
   * 获得手机的唯一标识
   * 
   * @param context
   *          上下文
   * @return 唯一标识
   */
  public static String getDeviceId(Context context) {
    // Returns null both when telephony is unavailable and when the ID is null or empty.
    String deviceId = null;
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    if (tm != null) {
      deviceId = tm.getDeviceId();
      if (deviceId != null && deviceId.length() > 0)
        return deviceId;
    }
    return null;
  }
  
  /**
   * 构建包含占位广告的广告列表
   * @param regularProb
   *          普通广告的比例
   * @param backProb
   *          其他广告的比例
   * @param placeholderProb
   *          占位广告位置的判断阈值
   * @return 广告列表
   */
  public static List buildAdList(int regularProb, int backProb, double placeholderProb) {
    List newAdsList = new ArrayList();
    
    int totalP = regularProb + backProb;
    
    //去除已存在的占位广告
    for (int i = 0; i < newAdsList.size(); i++) {
      if (((PriorityItem) newAdsList.get(i)).type == 997) {
        newAdsList.remove(i);
      }
    }
    
    if(totalP != 0 && regularProb / totalP > placeholderProb) {
      if(!newAdsList.isEmpty()) {
    	newAdsList.add(newAdsList.size() - 1, createPlaceholderAd());
      } else {
        newAdsList.add(0, createPlaceholderAd());
      }
    } else {
      newAdsList.add(0, createPlaceholderAd());
    }
    
    return newAdsList;
  }
  
  /**
   * 打开广告的连接页面<br>
   * 如果是直接下载连接则用内部的下载器直接下载<br>
   * 如果是普通网页则用内部的页面打开
   * 
   * @param url
   *          被打开的页面
   * @param ctx
   *          上下文信息
   */
  public static void openAdLink(String url, Context ctx) {
    // URLs ending in .apk, in any letter case, go to the download service under the extra
    // "adview_url"; all others open in the in-app page under the bundle key "adviewurl".
    if (url.toLowerCase().endsWith(".apk")) {
      Intent intent = new Intent();
      intent.setClass(ctx, DownloadService.class);
      intent.putExtra("adview_url", url);
      ctx.startService(intent);
    } else {
      Intent intent = new Intent();
      intent.setClass(ctx, AdviewWebView.class);
      Bundle bundle = new Bundle();
      bundle.putString("adviewurl", url);
      intent.putExtras(bundle);
	  ctx.startActivity(intent);
	}
  }
  
  /**
   * 错误信息的打印
   * 
   * @param msg
   *          要输出的字符串
   * @param e
   *          转换错误
   */
  public static void logError(String msg, Throwable e) {
    if (KyAdBaseView.isTestMode)
      Log.e(logTag, "" + msg, e);
  }

  public static boolean isKeyguardLocked(Context ctx) {
    KeyguardManager mKeyguardManager =
        (KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);
    // True while the keyguard restricts input, for example when the lock screen is showing.
    return mKeyguardManager.inKeyguardRestrictedInputMode();
  }
  
  /**
   * 获取屏幕的大小<br>
   * 
   * @param context
   *          上下文
   * @param landscape
   *          为true时按较短边在前的顺序返回
   * @return width,height
   */
  public static int[] getScreenSize(Context context, boolean landscape) {
    int[] screenSize = new int[2];
    WindowManager windowManager = (WindowManager) (context.getSystemService(Context.WINDOW_SERVICE));
    int nWidth = windowManager.getDefaultDisplay().getWidth();
    int nHeight = windowManager.getDefaultDisplay().getHeight();
    // Without landscape the raw display width and height are returned; with it the shorter side
    // comes first, so a 1920x1080 display gives [1080, 1920].
    if (!landscape) {
      screenSize[0] = nWidth;
      screenSize[1] = nHeight;
    } else {
      if (nHeight > nWidth) {
        screenSize[0] = nWidth;
        screenSize[1] = nHeight;
      } else {
        screenSize[0] = nHeight;
        screenSize[1] = nWidth;
      }
    }
    return screenSize;
  }

  /**
   * 获取当前位置的经纬度
   * 
   * @param context
   *          上下文环境信息
   * @return 经纬度信息
   */
  public static String[] getLocation(Context context) {
    String[] result = null;
    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    Criteria criteria = new Criteria();
    criteria.setCostAllowed(false);
    criteria.setAccuracy(Criteria.ACCURACY_COARSE);
    criteria.setPowerRequirement(Criteria.POWER_LOW);
    criteria.setCostAllowed(true);
    criteria.setSpeedRequired(false);
    criteria.setBearingRequired(false);
    criteria.setAltitudeRequired(false);

    // Only enabled providers are considered; when none matches the criteria the method returns
    // null without touching lastLocation.
    String provider = locationManager.getBestProvider(criteria, true);

    if (provider == null)
      return null;

    if (locationManager != null && provider != null) {
      lastLocation = locationManager.getLastKnownLocation(provider);
    }

    if (lastLocation != null) {
      double latitude = lastLocation.getLatitude();
      double longitude = lastLocation.getLongitude();
      // Coordinates are returned as decimal strings, latitude first; the result is null when the
      // provider has no last known fix.
      result = new String[] { latitude + "", longitude + "" };
    }

    return result;
  }

  /**
   * 判断屏幕是否是pad的屏幕(屏幕尺寸和分辨率)。
   * @param cxt
   *          Context
   * @return int  1:表示是pad的屏幕。0:表示不是pad的屏幕。
   */
  public static int isTabletScreen(Context cxt) {
    DisplayMetrics dm = cxt.getResources().getDisplayMetrics();
    int screenWidth = dm.widthPixels;
    int screenHeight = dm.heightPixels;

    double x = Math.pow(screenWidth, 2);
    double y = Math.pow(screenHeight, 2);
    // The diagonal in pixels divided by dpi gives inches: 1280x800 at 160 dpi is about 1509/160 =
    // 9.4, so 1; 1920x1080 at 480 dpi is about 2203/480 = 4.6, so 0.
    double screenInches = Math.sqrt(x + y) / dm.densityDpi;

    return screenInches >= 7.0 ? 1 : 0;
  }

  /**
   * 获取应用的名称
   */
  public static String getAppName(final Context cxt) {
    // Stays null if the package or its label cannot be read.
    String title = null;
    try {
      PackageInfo packageInfo = cxt.getPackageManager().getPackageInfo(cxt.getPackageName(), 0);
      title = packageInfo.applicationInfo.loadLabel(cxt.getPackageManager()).toString();
    } catch (Exception e) {
    }
    return title;
  }

  /**
   * 获取sim卡的运营商标识
   */
  public static String getSimOperator(Context cxt) {
    String operator = null;
    TelephonyManager telephonyManager = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
    if (telephonyManager == null)
      return operator;

    // An operator code is returned only when the SIM reports READY and the code is non-empty;
    // every other case yields null.
    int simState = telephonyManager.getSimState();
    if (TelephonyManager.SIM_STATE_READY == simState) {
      operator = telephonyManager.getSimOperator();
      if (operator != null && operator.length() > 0)
        return operator;
    }
    return null;
  }

  /**
   * 切换到rtb服务器，false时切回常规服务器
   */
  public static void useRtbUrls(boolean useRtb) {
    // Passing false restores the class-load URLs, not whatever the public fields held before the
    // switch.
    fillAdUrl = useRtb ? rtbFillAdUrl : regularFillAdUrl;
    clickAdUrl = useRtb ? rtbClickAdUrl : regularClickAdUrl;
    displayAdUrl = useRtb ? rtbDisplayAdUrl : regularDisplayAdUrl;
  }
  
  /**
   * 将某一dp值转换成手机相应的像素值
   * @param dps
   *          分辨率相对值
   * @param scale
   *          手机分辨率尺寸系数
   * @return 该手机分辨率下的像素值
   */
  public static int convertToScreenPixels(int dps, double scale) {
    // The product is truncated toward zero, so 15 dp at scale 1.5 gives 22; a scale of 0 or below
    // returns the dp value unchanged.
    return (int) (scale > 0 ? dps * scale : dps);
  }

  /**
   * 获取手机当前的网络状况<br>
   * 0 ：表示数据网络(2G/3G)<br>
   * 1 ：表示wifi网络<br>
   * 
   * @param context
   *          上下文环境
   * @return 网络状态
   */
  public static String getNetworkType(Context context) {
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
    // No active network counts as OTHER.
    if (networkinfo == null)
      return "OTHER";
    // Any mobile subtype, including faster ones, is reported as "2G/3G".
    if (networkinfo.getType() == ConnectivityManager.TYPE_MOBILE)
      return "2G/3G";
    else if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI)
      return "WIFI";
    else {
      return "OTHER";
    }
  }
  
  /**
   * Returns null when Play services classes are not on the classpath, and otherwise the stored ID,
   * which is "" until a fetch has completed.
   */
  public static String getGpid(Context context) {
	  String gpid = null;
	  try {
		 Class<?> advertisingIdClientClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
		 if (advertisingIdClientClass == null) {
	       return gpid;
		 }
	  } catch (ClassNotFoundException e) {
		return gpid;  
	  }

	  SharedPreferences preferences = context.getSharedPreferences("adv_info", Context.MODE_PRIVATE);	
	  long time = preferences.getLong("gpid_time", 0);
	  // A missing timestamp reads as 0, so the first call always starts a fetch. Until the fetcher
	  // writes a new time, each call past the five-minute window starts another thread. Because
	  // the fetch is asynchronous, this call still returns the older value.
	  if ((System.currentTimeMillis() - time) > 5 * 60 * 1000) {
	    AdIdFetcher fetcher = new AdIdFetcher(context, preferences);
	    new Thread(fetcher).start();	
	  }
	  gpid = preferences.getString("gpid", "");
	  return gpid;
  }
  
  public static int getAdWidth() {
	return 0;
  }

  public static int getAdHeight() { 
    return 0;
  }

  public static String getAndroidId(Context context) {  
	String androidId;
    try {
      // Any exception yields an empty string rather than null.
      androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    } catch (Exception e) {
      e.printStackTrace();
      androidId = "";
    }
    return androidId;
  }
  
  public static boolean isConnectInternet(Context ctx) {
    ConnectivityManager mConnectivityManager =
        (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo mNetworkinfo = mConnectivityManager.getActiveNetworkInfo();

    boolean result = false;
    // False when there is no active network; otherwise the active network's availability flag.
    if (mNetworkinfo != null) {
      result = mNetworkinfo.isAvailable();
    }
    return result;
  }

  public static void logDebug(String msg) {
    // Debug-level counterpart of logTestInfo, gated by the same test-mode flag.
    if (KyAdBaseView.isTestMode)
      Log.d(logTag, "" + msg);
  }
  
  public static String getUserAgent(Context ctx) {
	  String encodedUa;
	  SharedPreferences preferences = ctx.getSharedPreferences("adv_info", Context.MODE_PRIVATE);
	  try {
		// Encoding an empty stored value gives an empty string, which is the signal to read the
		// default user agent from a WebView and cache it.
		encodedUa = URLEncoder.encode(preferences.getString("ua", ""), "UTF-8");
		if (encodedUa == null || encodedUa.length() == 0) {
		  // Creating a WebView must happen on the UI thread, so the first call, or any call while
		  // nothing is cached, must be made from there.
		  WebView wv = new WebView(ctx);
		  String ua = wv.getSettings().getUserAgentString();
		  if (ua != null && ua.length() > 0) {
			SharedPreferences.Editor editor = preferences.edit();
		    editor.putString("ua", ua);
		    editor.commit();
		    // The raw agent is stored and only the returned copy is URL-encoded as UTF-8.
		    encodedUa = URLEncoder.encode(ua, "UTF-8");
		  } else {
			encodedUa = "";  
		  }
		}  
	  } catch (Exception e) {
		e.printStackTrace();
		encodedUa = "";
	  }
	  
	  return encodedUa;
  }
  
}
