/*
 * Base for ad views that fetch one ad, prepare its image and hand the outcome to a subclass on the
 * UI thread. InstlAdResponseTask runs on a worker thread: it fetches a JSON answer through
 * getResponse, parses it into retAdBean and adsBean, calls the subclass's createBitmap when an ad
 * came back, and posts message 0 or 1 to a main-looper handler that calls handlerMsgs. Static
 * helpers build the display and click report query string, send reports on background threads
 * through ReportTask, and open the ad link. Pixel size and colours come from fixed tables indexed
 * by adSize and a colour-set index.
 */
package com.alrodex;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RelativeLayout;

import com.alrodex.adsdk.AdUtils;
import com.alrodex.adsdk.HashUtils;
import com.alrodex.model.AdDetail;
import com.alrodex.model.BidRequest;
import com.alrodex.model.BidResponse;
import com.alrodex.view.OnAdViewListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 广告视图的基类：请求广告、解析应答、上报展示和点击
 */
public abstract class KyAdBaseView extends RelativeLayout {
	public static boolean isTestMode = false;

	// ad sizes in dp by adSize: 0 the banner, 1 the interstitial
	private static final int[][] AD_SIZES = { { 320, 50 }, { 300, 250 } };
	/**
	 * Keys pair by position with the columns of each COLOR_SETS row.
	 */
	private static final String[] COLOR_KEYS = { "keyword", "title", "subtitle", "icon", "parent", "behave" };
	// dark backgrounds behind light text, each with its own keyword and action colour
	private static final String[][] COLOR_SETS = {
		{ "#FFD54F", "#FFFFFF", "#E0E0E0", "#FFFFFF", "#1A237E", "#3949AB" },
		{ "#FFEB3B", "#FFFFFF", "#E0E0E0", "#FFFFFF", "#1B5E20", "#43A047" },
		{ "#80DEEA", "#FFFFFF", "#E0E0E0", "#FFFFFF", "#B71C1C", "#E53935" },
		{ "#FFCC80", "#FFFFFF", "#E0E0E0", "#FFFFFF", "#4A148C", "#8E24AA" },
		{ "#FFF59D", "#FFFFFF", "#E0E0E0", "#FFFFFF", "#263238", "#546E7A" },
		{ "#B2FF59", "#FFFFFF", "#E0E0E0", "#FFFFFF", "#004D40", "#00897B" },
		{ "#FFAB91", "#FFFFFF", "#E0E0E0", "#FFFFFF", "#3E2723", "#6D4C41" } };
	// action icons by the ad's action (adCount): 0 open the page, 1 download
	private static final String[] ACT_ICONS = { "/assets/act_open.png", "/assets/act_download.png" };

	/**
	 * Row of AD_SIZES read by calcAdSize, so only 0 and 1 are in range; adWidth and adHeight hold
	 * that row in pixels once calcAdSize has run.
	 */
	protected int adSize = 0;
	protected int adWidth = 0;
	protected int adHeight = 0;
	/**
	 * Both are written by InstlAdResponseTask on its worker thread just before its message is
	 * sent, and read by subclasses when handlerMsgs runs.
	 */
	public AdDetail adsBean = null;
	public BidResponse retAdBean = null;
	protected OnAdViewListener bannerAdListener = null;
	protected String userAgent = null;

	/**
	 * Bound to the main looper, so handlerMsgs runs on the UI thread whichever thread sends the
	 * message.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			handlerMsgs(msg);
		}
	};

	public KyAdBaseView(Context context) {
		super(context);
		this.userAgent = AdUtils.getUserAgent(context);
	}

	public abstract boolean createBitmap(Object advertiseBean);

	public abstract void handlerMsgs(Message msg);

	public void setOnAdViewListener(OnAdViewListener onAdViewListener) {
		this.bannerAdListener = onAdViewListener;
	}

	protected void calcAdSize() {
		// The context must be an Activity or this cast throws; each dp value is turned into pixels
		// by AdUtils using the screen density.
		double density = AdUtils.getScreenDensity((Activity) getContext());
		this.adWidth = AdUtils.convertToScreenPixels(AD_SIZES[this.adSize][0], density);
		this.adHeight = AdUtils.convertToScreenPixels(AD_SIZES[this.adSize][1], density);
	}

	protected HashMap getColorSet(int index) {
		// index must lie in 0..6 (seven rows); for example, index 2 maps "keyword" to "#80DEEA"
		// and "parent" to "#B71C1C".
		HashMap colorBean = new HashMap();
		for (int i = 0; i < COLOR_KEYS.length; i++) {
			colorBean.put(COLOR_KEYS[i], COLOR_SETS[index][i]);
		}
		return colorBean;
	}

	protected String getActIcon(int action) {
		// Any action other than 1, such as 0, 2 or -1, falls back to the open-page icon.
		return ACT_ICONS[action == 1 ? 1 : 0];
	}

	protected String getMd5Token(BidRequest request) {
		// The four values are joined with no separator before HashUtils.md5 hashes them.
		return HashUtils.md5(request.getAppId() + request.getUuid() + request.getTime() + request.getAdSize());
	}

	protected static byte[] input2byte(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buff = new byte[8192];
		int len = 0;
		// Reads 8 KB at a time until read returns -1, so the whole body ends up in memory; the
		// stream is closed after the last chunk.
		while ((len = is.read(buff)) != -1) {
			out.write(buff, 0, len);
		}
		is.close();
		return out.toByteArray();
	}

	/**
	 * 展示和点击上报的参数，展示时clickZone为-1
	 */
	public static String getContent(AdDetail ad, BidRequest request, BidResponse response, int clickZone) {
		// For a display report the string ends in "&cz=-1"; each value is inserted as it stands,
		// in the order aid, adi, rid, tk, sn, to, cz.
		return "aid=" + request.getAppId() + "&adi=" + ad.getAdId() + "&rid=" + response.getRequestId() + "&tk="
				+ response.getToken() + "&sn=" + response.getSign() + "&to=" + request.getSessionId() + "&cz=" + clickZone;
	}

	/**
	 * 以content为查询串访问url，返回应答内容，失败时为null
	 */
	public static String getResponse(String url, String content) {
		try {
			// The query is appended only when it is non-empty, so null or "" requests the bare
			// url.
			if (content != null && content.length() > 0) {
				url = url + "?" + content;
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect and read each get 20 seconds.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			return new String(input2byte(conn.getInputStream()), "UTF-8");
		} catch (Exception e) {
			AdUtils.logError(url, e);
			return null;
		}
	}

	public static void reportClick(int clickZone, String content) {
		// The request runs on a new thread because getResponse blocks on the network.
		new Thread(new ReportTask(content, AdUtils.clickAdUrl, true)).start();
	}

	public static void clickEvent(Context context, AdDetail ad, String url) {
		// A non-null url takes precedence over the ad's own link.
		AdUtils.openAdLink(url != null ? url : ad.getAdLink(), context);
	}

	public static boolean checkClickPermission(Context context) {
		// True only when INTERNET is granted to this app's own package.
		return context.getPackageManager().checkPermission(Manifest.permission.INTERNET, context.getPackageName())
				== PackageManager.PERMISSION_GRANTED;
	}

	protected static final class ReportTask implements Runnable {
		private String content = null;
		private String url = null;
		private boolean isClick = false;

		public ReportTask(String content, String url, boolean isClick) {
			this.content = content;
			this.url = url;
			this.isClick = isClick;
		}

		@Override
		public final void run() {
			// Blocks on the request and then logs its body, or "null" when it failed.
			AdUtils.logTestInfo((this.isClick ? "click report: " : "display report: ") + getResponse(this.url, this.content));
		}
	}

	/**
	 * 请求广告，把应答解析到retAdBean和adsBean，准备图片后以消息0（有广告）或1（错误信息）交给handlerMsgs
	 */
	public final class InstlAdResponseTask implements Runnable {
		private String query = null;
		private String url = null;

		public InstlAdResponseTask(String query, String url) {
			this.query = query;
			this.url = url;
		}

		@Override
		public final void run() {
			KyAdBaseView outer = KyAdBaseView.this;
			// The message starts as code 1, so every failing path reports an error; only full
			// success switches it to 0.
			Message msg = outer.handler.obtainMessage(1);
			try {
				// A failed request yields null, which makes the JSONObject constructor throw; the
				// catch then sends the exception's text as msg.obj.
				JSONObject json = new JSONObject(getResponse(this.url, this.query));
				BidResponse ret = new BidResponse();
				ret.setResult(json.optInt("result"));
				ret.setMessage(json.optString("msg"));
				ret.setRequestId(json.optString("requestId"));
				ret.setToken(json.optString("token"));
				ret.setSign(json.optString("sign"));
				ret.setRetryCount(json.optInt("retryCount"));
				ret.setPollInterval(json.optInt("pollInterval"));
				JSONObject ad = json.optJSONObject("ad");
				// an answer without an ad still leaves an (empty) adsBean, so its msg reaches the listener
				outer.adsBean = toAdDetail(ad != null ? ad : new JSONObject());
				outer.retAdBean = ret;
				// Success needs both result 1 and an "ad" object; createBitmap runs here on the
				// worker thread, before the UI thread sees message 0.
				if (ret.getResult() == 1 && ad != null) {
					outer.createBitmap(outer.adsBean);
					msg.what = 0;
				} else {
					msg.obj = ret.getMessage();
				}
			} catch (Exception e) {
				msg.obj = e.toString();
			}
			// Sent on every path, so handlerMsgs hears once per request.
			msg.sendToTarget();
		}
	}

	/**
	 * Missing string keys become null, except adSource, which becomes ""; missing ints become 0,
	 * while adWidth and adHeight keep whatever AdDetail starts with.
	 */
	private static AdDetail toAdDetail(JSONObject ad) {
		AdDetail detail = new AdDetail();
		detail.setAdId(ad.optString("adId", null));
		detail.setAdType(ad.optInt("adType"));
		detail.setAdStatus(ad.optInt("adStatus"));
		detail.setAdTitle(ad.optString("adTitle", null));
		detail.setAdText(ad.optString("adText", null));
		detail.setAdIcon(ad.optString("adIcon", null));
		detail.setAdDesc(ad.optString("adDesc", null));
		detail.setAdSource(ad.optString("adSource", ""));
		detail.setAdLink(ad.optString("adLink", null));
		detail.setAdPlacement(ad.optString("adPlacement", null));
		detail.setAdTarget(ad.optString("adTarget", null));
		detail.setAdPixel(ad.optString("adPixel", null));
		detail.setAdWidth(ad.optInt("adWidth", detail.getAdWidth()));
		detail.setAdHeight(ad.optInt("adHeight", detail.getAdHeight()));
		detail.setAdCount(ad.optInt("adCount"));
		return detail;
	}
}
