/*
 * Displays one banner ad and keeps requesting new ones on a single-thread scheduled executor. The
 * constructor schedules the first RequestTask at once. That task checks visibility, connectivity
 * and the keyguard, fills a fresh BidRequest through initApplyBean, and schedules
 * InstlAdResponseTask with a query string built from that bean. handlerMsgs turns a message whose
 * what is 0 into a RenderTask posted to the UI thread, which builds the layout through
 * buildAdView, starts the title and subtitle rotation through TextAnimListener, and schedules the
 * next request. The flags requestPending and visible are shared between the UI thread and the
 * scheduler thread, and scheduleRequest queues nothing while a request is pending.
 */
package com.alrodex.adbid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrodex.KyAdBaseView;
import com.alrodex.adsdk.AdUtils;
import com.alrodex.adsdk.GestureWebView;
import com.alrodex.model.AdDetail;
import com.alrodex.model.BidRequest;
import com.alrodex.view.GifView;
import com.alrodex.view.OnAdViewListener;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AdBannerView extends KyAdBaseView  implements View.OnTouchListener{
    /**
     * Static, so one value is shared by every banner instance. RenderTask sets it to adHeight - 1
     * before a rotation starts (a 50 px banner gives 49), and TextAnimListener uses it as the
     * vertical travel of each slide.
     */
    public static int animOffset = 30;
	BidRequest applyAdBean = null;
    Context context = null;
    private InputStream gifIs = null;

    /**
     * Seconds passed to scheduleRequest after each render. The constructor sets it to -1, and
     * RequestTask does nothing for a delay of -1.
     */
    private int refreshDelay = 30;
    private boolean adLoaded = false;
    /**
     * Volatile because the UI thread writes it and RequestTask reads it on the scheduler thread.
     */
    private volatile boolean visible = false;
    /**
     * Stays true until scheduleRequest gets a nonzero delay. onWindowVisibilityChanged only
     * schedules a request once this is false, because the constructor has already queued the first
     * one.
     */
    private boolean firstRequest = true;
    /**
     * Guard that lets scheduleRequest queue a new RequestTask only when none is outstanding.
     * RetryTask, RenderTask and a RequestTask that finds the view hidden clear it.
     */
    private volatile boolean requestPending = false;
    private boolean showCloseBtn = true;
    private int count = 1;
    
    /**
     * Ad space code; initApplyBean maps 997, 998 and 996 to 0, 1 and 2 in the request.
     */
    private int adSpaceType = 998;
	/**
	 * Single-threaded so the request tasks run one after another. It is recreated whenever it is
	 * found null or terminated.
	 */
	public volatile ScheduledExecutorService scheduler;	
	/**
	 * Raw list of views that have passed the connectivity and keyguard checks. RequestTask reads
	 * it to decide how to wait on a locked screen.
	 */
	public ArrayList activeAds = null;
	private String appId;
    
  	/**
  	 * The order matters: adSize is stored before calcAdSize runs, and context and appId are
  	 * assigned before the immediate request. That request may run on the scheduler thread right
  	 * away and reads both fields.
  	 */
  	public AdBannerView(Context context, String appId, int adSpaceType, int adSize, boolean isTestMode) {
  		super(context);
  		this.adSize = adSize;
		
		calcAdSize();
        this.gifIs = null;
		this.adSpaceType = adSpaceType;
		this.refreshDelay = -1;
		this.visible = true;	
		
		if (this.activeAds == null) {
			this.activeAds = new ArrayList();
		}
		
		// This is a static field of the base class, so the test mode of the most recently built
		// banner applies to every instance.
		KyAdBaseView.isTestMode = isTestMode;
		this.context = context;		
		this.appId = appId;
		
		// schedule the first request right away
		this.scheduleRequest(0);
  	}

	/**
	 * Returns 0 for a touch inside the inner rectangle and 1 for the border or a null event. The
	 * bounds use integer division: with adWidth 320 and adHeight 50, x must lie in 20..300 and y
	 * in 8..41.
	 */
	int getClickZone(MotionEvent ev) {
		if (ev != null) {
			float x = ev.getX();
			float y = ev.getY();
			
			// touches inside the inner area count as zone 0
		    if (x >= this.adWidth/16 && x <= this.adWidth*15/16 && y >= this.adHeight/6 && y <=  this.adHeight*5/6) {
		    	return 0;
		    }
		}
	    return 1;
	}
	
    /**
     * Builds a set of a translate and an alpha animation with the same duration and start offset.
     * The translate is added first, and the false argument gives each its own interpolator. For
     * example, (0, 0, 0, -49, 1, 0, 300, 3000) waits 3 s, then slides up 49 px while fading out
     * over 300 ms.
     */
    private static AnimationSet createAnimationSet(int xStart, int xEnd, int yStart, int yEnd, float aStart,
            float aEnd, int duration, int offset) {
        AlphaAnimation aAlpha = null;
        TranslateAnimation tTranslate = null;
        AnimationSet animationSet = null;
        try {
            animationSet = new AnimationSet(false);
            aAlpha = new AlphaAnimation(aStart, aEnd);
            tTranslate = new TranslateAnimation(xStart, xEnd, yStart, yEnd);

            aAlpha.setStartOffset(offset);
            aAlpha.setDuration(duration);
            tTranslate.setDuration(duration);
            tTranslate.setStartOffset(offset);
            animationSet.addAnimation(tTranslate);
            animationSet.addAnimation(aAlpha);
        }
        catch (Exception e) {
        }

        return animationSet;
    }
    
    /**
     * Any nonzero delay, including -1, clears firstRequest. A call made while requestPending is
     * true schedules nothing, so at most one RequestTask chain is queued through this method.
     */
    private void scheduleRequest(int delaySeconds) {
    	// the first time to request ads is shown immediately, the rest will be delayed
    	if (delaySeconds != 0) {
    		this.firstRequest = false;
    	}
    	
    	if (!this.requestPending) {
            if (this.scheduler == null || this.scheduler.isTerminated()) {
                this.scheduler = Executors.newScheduledThreadPool(1);
            }
        	this.scheduler.schedule(new RequestTask(delaySeconds), delaySeconds, TimeUnit.SECONDS);
        	this.requestPending = true;
    	}    	
    }
    
    /**
     * One pass of the request cycle, run on the scheduler thread after the requested delay. Every
     * path either stops or schedules a follow-up task.
     */
    final class RequestTask implements Runnable {
    	private AdBannerView outer = AdBannerView.this;
    	private int delaySeconds = 0;
    	
    	public RequestTask(int delaySeconds) { 
    		this.delaySeconds = delaySeconds;
    	}
    
    	// schedule an ad request, or retry later when offline or the screen is locked
    	@Override
    	public final void run() {
            // Follow-up tasks below are scheduled on this executor, so it must be live before any
            // branch runs.
            if (this.outer.scheduler == null || this.outer.scheduler.isTerminated()) {
                this.outer.scheduler = Executors.newScheduledThreadPool(1);
            }
    		// A hidden view stops the chain here. Clearing requestPending lets
    		// onWindowVisibilityChanged start a new one.
    		if (!this.outer.visible) {
    			this.outer.requestPending = false;
    		} else if (this.delaySeconds != -1) {
    			if (!AdUtils.isConnectInternet(this.outer.context)) {
    				// Offline: RetryTask tries again after the same delay, or after 15 s when the
    				// delay was 0 as on the first request.
    				int delaySeconds = this.delaySeconds <= 0 ? 15 : this.delaySeconds;
    				this.outer.scheduler.schedule(this.outer.new RetryTask(delaySeconds), delaySeconds, TimeUnit.SECONDS);
    			} else if (AdUtils.isKeyguardLocked(this.outer.context)){
    				AdUtils.logTestInfo("isScreenLocked");
    				if (this.outer.activeAds.contains(this.outer)) {
    					this.outer.scheduler.schedule(this.outer.new RequestTask(this.delaySeconds << 1), this.delaySeconds << 1, TimeUnit.SECONDS);	    					
    				} else {
	    				for (int i = 0; i < this.outer.activeAds.size(); i ++) {
							KyAdBaseView item = (KyAdBaseView) this.outer.activeAds.get(i);
							if (item.equals(this.outer)) {
								((AdBannerView)this.outer.activeAds.get(i)).scheduler.shutdownNow();
								this.outer.activeAds.remove(i);
							}
						}
	    				// a view that has not asked yet asks again later, as when offline
	    				this.outer.scheduler.schedule(this.outer.new RetryTask(15), 15, TimeUnit.SECONDS);
    				}	    				
    			} else {
    				// register this view as active
					if (!this.outer.activeAds.contains(this.outer)) {
						// Register only once, so the list holds no duplicates of this view.
						this.outer.activeAds.add(this.outer);
					}
    				// A new bean is built for every request, so time, session id, location and
    				// network type are current.
    				this.outer.initApplyBean(this.outer.adSpaceType, 0, 1, isTestMode);    			
    				// Each bean field is appended as key=value. Every space in the whole string is
    				// then removed, so a device model such as "Pixel 7" is sent as "Pixel7". Only
    				// latitude and longitude were URL-encoded in initApplyBean. The task runs at
    				// once on the same executor with AdUtils.fillAdUrl.
    				this.outer.scheduler.schedule(this.outer.new InstlAdResponseTask(("bi=" + this.outer.applyAdBean.getPackageName() + "&an="
                              + this.outer.applyAdBean.getAppName() + "&aid=" + this.outer.applyAdBean.getAppId() + "&sv="
                              + this.outer.applyAdBean.getSdkVersion() + "&cv=" + this.outer.applyAdBean.getBidFlags() + "&sy="
                              + this.outer.applyAdBean.getRequestCount() + "&st=" + this.outer.applyAdBean.getDeviceType() + "&as="
                              + this.outer.applyAdBean.getAdSize() + "&ac=" + this.outer.applyAdBean.getOsVersion() + "&tm="
                              + this.outer.applyAdBean.getTestMode() + "&se=" + this.outer.applyAdBean.getSimOperator() + "&ti="
                              + this.outer.applyAdBean.getTime() + "&ud=" + this.outer.applyAdBean.getUuid() + "&to="
                              + this.outer.applyAdBean.getSessionId() + "&re=" + this.outer.applyAdBean.getResolution() + "&ro="
                              + this.outer.applyAdBean.getAdSpaceType() + "&dt=" + this.outer.applyAdBean.getManufacturer() + "&db="
                              + this.outer.applyAdBean.getDeviceModel() + "&lat=" + this.outer.applyAdBean.getLatitude() + "&lon="
                              + this.outer.applyAdBean.getLongitude() + "&nt=" + this.outer.applyAdBean.getNetType() + "&src="
                              + this.outer.applyAdBean.getAdFormat() + "&du=" + this.outer.applyAdBean.getTabletScreen() + "&gd="
                              + this.outer.applyAdBean.getGpid() + "&ua=" + this.outer.applyAdBean.getUserAgent() + "&andid="
                              + this.outer.applyAdBean.getAndroidId()).replace(" ", ""), AdUtils.fillAdUrl),0,TimeUnit.SECONDS);    			
				}    			
    		}
    	}
    	
    }
    
    /**
     * Clears requestPending before calling scheduleRequest; otherwise the guard there would drop
     * the retry.
     */
    final class RetryTask implements Runnable {
    	private AdBannerView outer = AdBannerView.this;
    	private int delay = -1;
    	
    	public RetryTask(int delay) { this.delay = delay; }
    
    	@Override
    	public final void run() {
    		this.outer.requestPending = false;
    		this.outer.scheduleRequest(this.delay);
    	}
    }	
	
	/**
	 * Fills a new BidRequest from device, app and view state. It uses fixed values for OS version
	 * (1), device type (0), request count (0), bid flags (0) and ad format (11). The time is in
	 * whole seconds since the epoch.
	 */
	public final void initApplyBean(int adType, int adCount, int bidCount, boolean isTestMode) {
		 long time = System.currentTimeMillis()/1000;
		 String[] locations = AdUtils.getLocation(this.context);
	 
		 this.applyAdBean = new BidRequest();
		 applyAdBean.setAppId(this.appId);
		 applyAdBean.setOsVersion(1);
	   	 applyAdBean.setDeviceType(0);
	   	 applyAdBean.setRequestCount(0);
	   	 applyAdBean.setBidFlags(0);
	   	 applyAdBean.setSdkVersion(AdUtils.sdkVersionCode);
	   	 applyAdBean.setAppName(AdUtils.getAppName(context));
	   	 applyAdBean.setPackageName(context.getPackageName());
	   	 applyAdBean.setUuid(AdUtils.getDeviceId(context));
	   	 applyAdBean.setSimOperator(AdUtils.getSimOperator(this.context));
		 applyAdBean.setTime(String.valueOf(time));
		
	   	 // Any other adType leaves the ad space type at the bean's default.
	   	 if (adType == 997) {
	   		 applyAdBean.setAdSpaceType(0);
		 } else if (adType == 998) {
  	   		applyAdBean.setAdSpaceType(1);
		 } else if (adType == 996) {
			applyAdBean.setAdSpaceType(2);
	   	 }
		   		 
	   	 applyAdBean.setDeviceModel(AdUtils.getDeviceModel());
	   	 applyAdBean.setManufacturer(AdUtils.getDeviceManufacturer());
   		 applyAdBean.setAdFormat(11);
		 applyAdBean.setNetType(AdUtils.getNetworkType(this.context)); 
		 applyAdBean.setTabletScreen(AdUtils.isTabletScreen(this.context));
		   	
		 // Index 0 is latitude and 1 is longitude. A null result leaves both unset.
		 if (locations != null) {
			 applyAdBean.setLatitude(URLEncoder.encode(locations[0]));
			 applyAdBean.setLongitude(URLEncoder.encode(locations[1]));
		 }

		 if (!isTestMode) {
			applyAdBean.setTestMode(0);
		 } else {
			applyAdBean.setTestMode(1);
		 }				
		 // Sent as width x height, e.g. "320x50".
		 applyAdBean.setAdSize(adWidth + "x" + adHeight);
		 int[] displayResolution = AdUtils.getScreenSize(this.context, true);
		 applyAdBean.setResolution(displayResolution[0] + "x" + displayResolution[1]);
	   	 // The token is computed from the bean as filled so far, so it must follow the fields
	   	 // above. Android id, user agent and gpid are set after it.
	   	 applyAdBean.setSessionId(getMd5Token(applyAdBean));
	   	 applyAdBean.setAndroidId(AdUtils.getAndroidId(context));
	   	 applyAdBean.setUserAgent(userAgent);
	   	 applyAdBean.setGpid(AdUtils.getGpid(context));
    }
    
    /**
     * Runs on the UI thread through postDelayed from handlerMsgs. It replaces the banner's content
     * with the new ad and then queues the next request.
     */
    final class RenderTask implements Runnable {
    	private AdBannerView outer = AdBannerView.this;
		private AdDetail adsBean = null;
    	private String text = null;
    	private String subtitle = null;
    	private WebView webView = null;
    	private GifView gifView = null;
    	private TextView titleView = null;
    	private TextView subtitleView = null;
        
    	public RenderTask(AdDetail adsBean) {
    		this.adsBean = adsBean;    	
    	}
    	
    	@Override
    	public final void run() {
    		// Drops the previous ad and close button before the new layout is added.
    		this.outer.removeAllViews();
    	    // (int)(random*10) gives 0..9, and % 7 folds 7, 8 and 9 onto 0, 1 and 2. Palettes 0 to
    	    // 2 are therefore twice as likely as 3 to 6.
    	    int colorIndex = (int) (Math.random() * 10) % 7;
        	HashMap colorBean = this.outer.getColorSet(colorIndex); 
        	View adView = this.outer.buildAdView(this.adsBean, colorBean);
        	// a type with no layout here shows nothing but the close button
        	if (adView == null) {
        		adView = this.outer;
        	}
        	
            if (this.outer.showCloseBtn) {
    		    // 添加广告关闭按钮
                ImageView adClose = new ImageView(this.outer.context);
    	    	// onTouch recognises the close button by this id.
    	    	adClose.setId(10006);
    			BitmapDrawable closeBtn = new BitmapDrawable(this.outer.getClass().getResourceAsStream("/assets/close_ad_btn.png"));
    			adClose.setClickable(true);
    			adClose.setOnTouchListener(this.outer);
    			adClose.setBackgroundDrawable(closeBtn);

        	    // The square side is a third of the banner height (50 px gives 16 px), placed at
        	    // the right edge and centred vertically.
        	    RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(this.outer.adHeight/3, this.outer.adHeight/3);
        	    parentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        	    parentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        	    
        	    this.outer.addView(adClose, parentParams);
            }

		    // These ids are the ones buildAdView assigns. A layout without such a child yields
		    // null, and each view is null-checked before use.
		    this.webView=(GestureWebView)adView.findViewById(20003);	
		    this.gifView=(GifView)adView.findViewById(10001);
            this.titleView=(TextView)adView.findViewById(10002);
            this.subtitleView=(TextView)adView.findViewById(10003);

		    // Type 1 shows the title and rotates it with getAdIcon as the second line. Type 2
		    // shows getAdText with no second line, so no rotation starts. Other types leave text
		    // null.
		    switch (this.adsBean.getAdType()) {
		    case 1:        		
		        		
		    	this.text = this.adsBean.getAdTitle();
		    	this.subtitle = this.adsBean.getAdIcon();
		        break;
		    case 2:        		
		        		
		    	this.text = this.adsBean.getAdText();        		
		        break;
	        }
	                
	        // Type 4 loads the ad's HTML markup straight into the web view.
	        if(this.adsBean.getAdType() == 4) {  			
    			if (this.webView != null && this.adsBean.getAdPlacement() != null) {
    				this.webView.loadData(this.adsBean.getAdPlacement(), "text/html; charset=UTF-8", null);
    			}
		    } else {	   	  			
		    	// gifIs is the stream createBitmap fetched for this ad.
		    	if (this.gifView != null && this.outer.gifIs != null) {        	  
					this.gifView.setGifImage(this.outer.gifIs);
		    	}
	        	
	        	// Text size falls as length grows: under 10 chars gives 18, 10–14 gives 16, 15–20
	        	// gives 14, and longer gives 12. A 12-char title gets 16.
	        	if (this.text != null && this.titleView != null && this.text.length() > 0) {
	        	    if(this.text.length() < 10) {        
		    	    	this.titleView.setTextSize(18);
		    	    } else if (this.text.length() > 9 && this.text.length() <= 14){        	   
		    	    	this.titleView.setTextSize(16);
		    	    } else if (this.text.length() > 14 && this.text.length() <= 20){        	   
		    	    	this.titleView.setTextSize(14);
		    	    } else {
		    	    	this.titleView.setTextSize(12);
		    	    }
	        		
	        		// Text inside braces, matched by the regex, is drawn in the palette's keyword
	        		// colour.
	        		this.titleView.setText(AdUtils.highlightPlaceholders(this.text,"\\{([^\\}]*)\\}", Color.parseColor((String)colorBean.get("keyword"))));    		        	    	    
		        	if (this.subtitle != null && this.subtitle.trim().length() > 0) {
	        			// Written through the instance, but this sets the static shared by all
	        			// banners. The slide covers nearly the full banner height.
	        			this.outer.animOffset = this.outer.adHeight - 1;
		        		// First step of the loop: hold the title for 3 s, then slide it up and
		        		// fade it out over 300 ms. The listener continues from there.
		        		AnimationSet aSet = createAnimationSet(0, 0, 0, 0 - this.outer.animOffset, 1, 0, 300, 3000);        
		    	
		        		aSet.setAnimationListener(this.outer.new TextAnimListener(this.titleView, this.subtitleView, this.text, this.subtitle, Color.parseColor((String)colorBean.get("keyword")), 0, 0, 0));
		        		this.titleView.setAnimation(aSet);        
		        		this.titleView.startAnimation(aSet);
		    	    }    	
	        	}
	        }
    	        
    		// Cleared before scheduling; otherwise scheduleRequest would ignore the next request.
    		this.outer.requestPending = false;
    	    
    		// With the constructor's refreshDelay of -1, this queues a RequestTask that runs at
    		// once and makes no request.
    		this.outer.scheduleRequest(this.outer.refreshDelay);
    		this.outer.invalidate();
    	}
    }

    /**
     * Drives a four-state loop through type. State 0 slides the subtitle in from below. State 1
     * holds it 3.1 s and slides it out downward. State 2 slides the title in from above. State 3
     * holds it 3.1 s and slides it out upward, then the loop returns to 0. Each end builds the
     * next set and reattaches this listener, so the loop runs until the animation stops.
     */
    final class TextAnimListener implements Animation.AnimationListener {
        private AdBannerView outer = AdBannerView.this;
		private TextView titleView = null;
		private String text = "";
	    private String subtitle = "";
	    
	    private int offsetX = 0;
	    private int offsetY = 0;
	    private int type = 0;

	    private int color = 0;
	    
	    public TextAnimListener(TextView tv, TextView subtv, String text, String subtext, int color, int offsetX, int offsetY, int type) {    	
	    	this.titleView = tv;
	    	this.text = text;
	    	this.subtitle = subtext;        	
	    	
	    	// Whatever offsets and type are passed, the listener starts at state 0 with zero
	    	// offsets.
	    	this.offsetX = 0;
	    	this.offsetY = 0;
	    	this.type = 0;

	    	this.color = color;
	    }
    	
    	@Override
    	public final void onAnimationEnd(Animation animation) {
    		AnimationSet aSet = null;
    		String adText = "";
    		
    		// Each phase sizes the text by the length of the string it shows, using the same
    		// thresholds as RenderTask.
    		switch (this.type) {
    		case 0:
    		// 文本从下往上移动动画
        		aSet = createAnimationSet(this.offsetX, this.offsetX, this.offsetY + this.outer.animOffset, this.offsetY, 0, 1, 300, 100);
        		adText = this.subtitle;
        		this.type = 1;	
        		
        	    if(this.subtitle.length() < 10) {        
        	    	this.titleView.setTextSize(18);
        	    } else if (this.subtitle.length() > 9 && this.subtitle.length() <= 14){        	   
        	    	this.titleView.setTextSize(16);
        	    } else if (this.subtitle.length() > 14 && this.subtitle.length() <= 20){        	   
        	    	this.titleView.setTextSize(14);
        	    } else {
        	    	this.titleView.setTextSize(12);
        	    }        		
        		break;
    		case 1:
        		// 广告列表文本停留三秒之后，动画从上往下移动动画的部分
        		aSet = createAnimationSet(this.offsetX, this.offsetX, this.offsetY, this.offsetY + this.outer.animOffset, 1, 0, 300, 3100);
        		adText = this.subtitle;
        		this.type = 2;			

        	    if(this.subtitle.length() < 10) {        
        	    	this.titleView.setTextSize(18);
        	    } else if (this.subtitle.length() > 9 && this.subtitle.length() <= 14){        	   
        	    	this.titleView.setTextSize(16);
        	    } else if (this.subtitle.length() > 14 && this.subtitle.length() <= 20){        	   
        	    	this.titleView.setTextSize(14);
        	    } else {
        	    	this.titleView.setTextSize(12);
        	    }
        		break;
    		case 2:
        		// 文本从上往下移入
        		aSet = createAnimationSet(this.offsetX, this.offsetX, this.offsetY - this.outer.animOffset, this.offsetY, 0, 1, 300, 100);
        		adText = this.text;
        		this.type = 3;	      
        		
        	    if(this.text.length() < 10) {        
        	    	this.titleView.setTextSize(18);
        	    } else if (this.text.length() > 9 && this.text.length() <= 14){        	   
        	    	this.titleView.setTextSize(16);
        	    } else if (this.text.length() > 14 && this.text.length() <= 20){        	   
        	    	this.titleView.setTextSize(14);
        	    } else {
        	    	this.titleView.setTextSize(12);
        	    }
        		break;
    		case 3:
        		// 文本停留三秒之后，向上移出
        		aSet = createAnimationSet(this.offsetX, this.offsetX, this.offsetY, this.offsetY - this.outer.animOffset, 1, 0, 300, 3100);
        		adText = this.text;
        		this.type = 0;	   
        		
        	    if(this.text.length() < 10) {        
        	    	this.titleView.setTextSize(18);
        	    } else if (this.text.length() > 9 && this.text.length() <= 14){        	   
        	    	this.titleView.setTextSize(16);
        	    } else if (this.text.length() > 14 && this.text.length() <= 20){        	   
        	    	this.titleView.setTextSize(14);
        	    } else {
        	    	this.titleView.setTextSize(12);
        	    }
        		break;        		
    		}
    		
    		// The shown string changes at every phase boundary, just before the next slide starts.
    		this.titleView.setText(AdUtils.highlightPlaceholders(adText, "\\{([^\\}]*)\\}", this.color));    	
    		aSet.setAnimationListener(this);
    		this.titleView.setAnimation(aSet);        
    		this.titleView.startAnimation(aSet);
    	}
    	
    	@Override
    	public final void onAnimationRepeat(Animation animation) { 	}
    	
    	@Override
    	public final void onAnimationStart(Animation animation) { }
    }
    
    /**
     * Returns null for a null bean or an unhandled type. Otherwise it creates every child with a
     * fixed id that RenderTask and onTouch look up, attaches the layout for the ad type, and
     * returns this view or the inner row. It casts getContext() to Activity, so the banner must be
     * built with an Activity context.
     */
    public final View buildAdView(Object advertiseBean, HashMap colorBean) {
		final AdDetail adsBean = (AdDetail)advertiseBean;

		RelativeLayout adView = this;
		if(adsBean == null) {
			adView = null;
		} else {			
	    	// 获取屏幕分辨率密度
	    	double screenDensity = AdUtils.getScreenDensity((Activity) this.getContext());  
			
			GestureWebView webView = new GestureWebView(this.context);

			// A non-positive adWidth falls back to WRAP_CONTENT.
			int bannerWidth = this.adWidth > 0 ? this.adWidth : LayoutParams.WRAP_CONTENT;
			RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(bannerWidth, LayoutParams.MATCH_PARENT);
		    RelativeLayout.LayoutParams qp  = new RelativeLayout.LayoutParams(bannerWidth, LayoutParams.WRAP_CONTENT);
	    	// The action icon is 60% of the height, divided before multiplying: 50 gives 30, but
	    	// 45 gives 4*6 = 24.
	    	RelativeLayout.LayoutParams bp = new RelativeLayout.LayoutParams(this.adHeight/10*6, this.adHeight/10*6);
		   	RelativeLayout.LayoutParams wp  = new RelativeLayout.LayoutParams(this.adWidth, this.adHeight);
        	RelativeLayout.LayoutParams oqp  = new RelativeLayout.LayoutParams(this.adWidth, this.adHeight);
        	// The web view takes the ad's own size scaled by density; 320x50 at density 2.0
        	// becomes 640x100 px.
        	RelativeLayout.LayoutParams ip  = new RelativeLayout.LayoutParams((int)(adsBean.getAdWidth()*screenDensity), (int)(screenDensity*adsBean.getAdHeight()));
            RelativeLayout.LayoutParams op  = new RelativeLayout.LayoutParams(this.adHeight, this.adHeight);
            RelativeLayout.LayoutParams opq  = new RelativeLayout.LayoutParams(this.adHeight, this.adHeight);
			
	       	GifView gifView = new GifView(this.context);

	    	TextView titleView = new TextView(this.context);
	    	TextView subtitleView = new TextView(this.context);

            ImageView iconView = new ImageView(this.context);
	    	RelativeLayout adTextLayout = new RelativeLayout(this.context);
	        RelativeLayout adIconViewLayout = new RelativeLayout(this.context);
	        RelativeLayout adActionLayout = new RelativeLayout(this.context);
            
    		// center the full-size layouts in the parent
		   	wp.addRule(RelativeLayout.CENTER_IN_PARENT);  
		   	oqp.addRule(RelativeLayout.CENTER_IN_PARENT);
		   		   	
		    webView.setId(20003);
		   	gifView.setId(10001);
		   	titleView.setId(10002);
		   	subtitleView.setId(10003);
		   	iconView.setId(10004);
		   	adTextLayout.setId(10005);
		   	adIconViewLayout.setId(10008);
		   	adActionLayout.setId(10009);
		   	this.setId(10007);
		   	// Stays hidden; the rotation shows both strings in the title view.
		   	subtitleView.setVisibility(View.GONE);
		   	
		   	// Software layers exist from API 11; the transparent background lets the banner show
		   	// through HTML with no background of its own.
		   	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)    
			    {    
				    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null); // 禁用硬件加速     
			    } 
			    webView .setBackgroundColor(Color.TRANSPARENT);

		    titleView.setTextSize(14);
		   	subtitleView.setTextSize(12);
		    titleView.setMaxLines(2);
		   	subtitleView.setMaxLines(2);
		   	titleView.setEllipsize(TextUtils.TruncateAt.END);
		   	subtitleView.setEllipsize(TextUtils.TruncateAt.END);

			// A non-empty colour string on the ad overrides the palette. Color.parseColor throws
			// on a malformed value.
			if (adsBean.getReservedS() != null && !adsBean.getReservedS().equals("")) {
				titleView.setTextColor(Color.parseColor(adsBean.getReservedS()));
			} else {
				titleView.setTextColor(Color.parseColor((String)colorBean.get("title")));
			}
		   	
			if (adsBean.getReservedT() != null && !adsBean.getReservedT().equals("")) {
				subtitleView.setTextColor(Color.parseColor(adsBean.getReservedT()));
			} else {
				subtitleView.setTextColor(Color.parseColor((String)colorBean.get("subtitle")));
			}

			gifView.setScaleMode(GifView.ScaleMode.COVER);

			switch (adsBean.getAdType()) {
			case 0:
			    // Type 0 fills the whole banner with the GIF, centred.
			    gifView.setShowDimension(this.adWidth, this.adHeight);
			   	addView(gifView, oqp);
			   	gifView.setOnTouchListener(this);
				break;
			case 1:
			case 2:        	
			   	
			   	// The icon column gets a background only when an icon stream was loaded.
			   	if (this.gifIs != null) {
					if (adsBean.getReservedQ() != null && !adsBean.getReservedQ().equals("")) {
			    		adIconViewLayout.setBackgroundColor(Color.parseColor(adsBean.getReservedQ()));
					} else {
						adIconViewLayout.setBackgroundColor(Color.parseColor((String)colorBean.get("icon")));		    		
					}
			   	}

				   	
				if (adsBean.getReservedQ() != null && !adsBean.getReservedQ().equals("")) {
			    	adTextLayout.setBackgroundColor(Color.parseColor(adsBean.getReservedQ()));		    		
				} else {
					adTextLayout.setBackgroundColor(Color.parseColor((String)colorBean.get("parent")));
				}
				   	
				if (adsBean.getReservedS() != null && !adsBean.getReservedS().equals("")) {
					titleView.setTextColor(Color.parseColor(adsBean.getReservedS()));
				} else {
					titleView.setTextColor(Color.parseColor((String)colorBean.get("title")));
				}
				   	
				if (adsBean.getReservedT() != null && !adsBean.getReservedT().equals("")) {
					subtitleView.setTextColor(Color.parseColor(adsBean.getReservedT()));
				} else {
					subtitleView.setTextColor(Color.parseColor((String)colorBean.get("subtitle")));
				}

				if (adsBean.getReservedR() != null && !adsBean.getReservedR().equals("")) {
					adActionLayout.setBackgroundColor(Color.parseColor(adsBean.getReservedR()));
				} else {
					adActionLayout.setBackgroundColor(Color.parseColor((String)colorBean.get("behave")));
			   	}
				 
				// The GIF icon is 80% of the banner height, e.g. 40 px for 50.
				RelativeLayout.LayoutParams eip  = new RelativeLayout.LayoutParams(this.adHeight*8/10, this.adHeight*8/10);
			   	   
		    	gifView.setShowDimension(this.adHeight*8/10, this.adHeight*8/10);
		   	    adIconViewLayout.setGravity(Gravity.CENTER);
		    	adIconViewLayout.addView(gifView, eip);

		    	// The action icon is a bundled resource chosen by getActIcon from the ad's count.
		    	iconView.setBackgroundDrawable(new BitmapDrawable(this.getClass().getResourceAsStream(this.getActIcon(adsBean.getAdCount()))));
		    	   	   	
		    	iconView.setOnTouchListener(this);
		    	
		    	bp.addRule(RelativeLayout.CENTER_IN_PARENT);
		    	adActionLayout.addView(iconView, bp);
		    	    	   	
			    opq.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			    adTextLayout.addView(adActionLayout, opq);
		       
		       	pp.width = bannerWidth - this.adHeight;
		       	
		       	eip.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		       	// The text sits right of the icon column when an icon exists, otherwise at the
		       	// left edge.
		       	if (this.gifIs != null) {
		    	   	pp.addRule(RelativeLayout.RIGHT_OF, adIconViewLayout.getId());
		       	} else {
		    	   	pp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		       	}
			    	// Left margin is adWidth/64, e.g. 5 px for 320.
			    	pp.setMargins(this.adWidth/64, 0, 0, 0);//4个参数按顺序分别是左上右下
			    
			    // The width subtracts the action column, the icon column when present (each
			    // adHeight wide) and adWidth/32. With 320x50 that gives 320-100-10 = 210 with an
			    // icon and 260 without.
			    if (this.gifIs != null) {
			        pp.width = bannerWidth - this.adHeight*2 - this.adWidth/32;
			        qp.width = bannerWidth - this.adHeight*2 - this.adWidth/32;
		    	} else {
		        	pp.width = bannerWidth - this.adHeight - this.adWidth/32;
		        	qp.width = bannerWidth - this.adHeight - this.adWidth/32;
			    }
			    
			   	titleView.setGravity(Gravity.CENTER_VERTICAL);
			   	
			   	adTextLayout.addView(adIconViewLayout, op);
			   	adTextLayout.addView(titleView, pp);
        	    		
			   	addView(adTextLayout, wp);
        	   	// Touches on the row fall to the default branch of onTouch.
        	   	adTextLayout.setOnTouchListener(this);
        	   	// RenderTask then searches this row, which holds the title and GIF views.
        	   	adView = adTextLayout;
				break;        	
			case 4:
			   	// Taps and page loads go to BidTouchListener and BidWebViewClient, both bound to
			   	// this view and ad.
			   	webView.getSettings().setJavaScriptEnabled(true);
			  	webView.setVerticalScrollBarEnabled(false);
			  	webView.setVerticalFadingEdgeEnabled(false);
    		   	webView.setTapCallback(new BidTouchListener(this, adsBean));
    		   	webView.setWebViewClient(new BidWebViewClient(this, adsBean));
    		   	addView(webView, ip);
    		   	break;
			default:
				adView = null;
				break;
		    }             	 
		}
		
    	return adView;
    }
	
    @Override
	public boolean createBitmap(Object advertiseBean) {
		boolean fileExists = false;
		String[] gifUrls = null;		
		String iconUrl = "";
		String iconSource = null;
		try {
			switch (this.adsBean.getAdType()) {
			case 0:
				if (this.adsBean != null && this.adsBean.getAdLink() != null) {
					// Links are comma-separated and each is prefixed with adSource: "a.gif,b.gif"
					// with source "dir/" fetches "dir/a.gif".
					gifUrls = this.adsBean.getAdLink().split(",");
				}
				for (int i = 0; i < gifUrls.length; i++) {
					gifUrls[i] = this.adsBean.getAdSource() + gifUrls[i];
				}	    	        	

				this.gifIs = AdUtils.fetchCachedStream(this.context, gifUrls[0]);
				break;
			case 1:  	
			case 2:
				// A blank description leaves iconSource null for the fetch.
				if (this.adsBean.getAdDesc() != null && !this.adsBean.getAdDesc().trim().equals("")) {
					iconUrl = this.adsBean.getAdDesc();
					iconSource = this.adsBean.getAdSource() + iconUrl;
				}
				
				this.gifIs = AdUtils.fetchCachedStream(this.context, iconSource);     		
				
		    	if (this.gifIs != null) {
		    		fileExists = true;
		    	}
				break;
			case 3:	
				if (this.adsBean.getAdLink() != null && !this.adsBean.getAdLink().trim().equals("")) {
					gifUrls = this.adsBean.getAdLink().split(",");
					for (int i = 0; i < gifUrls.length; i++) {
						gifUrls[i] = this.adsBean.getAdSource() + gifUrls[i];
					}

					InputStream mIs = AdUtils.fetchCachedStream(this.context, gifUrls[0]);
        			// 将输入流转化成字节数组
        			input2byte(mIs);
					fileExists = true;   	
				}
        		break;	
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		// A type 1 or 2 ad with status 2 counts as ready even without an icon. For other ads a
		// loaded stream decides, and this block never turns an earlier true to false.
		if (this.adsBean.getAdStatus() == 2 
		&& (this.adsBean.getAdType() == 1 || this.adsBean.getAdType() == 2)) {
			fileExists = true;
		} else if (this.gifIs != null) {
			fileExists = true;
		}
		
		return  fileExists;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (this.adWidth > 0){
		   	widthMeasureSpec = MeasureSpec.makeMeasureSpec(this.adWidth, MeasureSpec.AT_MOST);
		}		
		if(this.adHeight > 0){
		   	heightMeasureSpec = MeasureSpec.makeMeasureSpec(this.adHeight, MeasureSpec.AT_MOST);
		}		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
    
    @Override
	public void handlerMsgs(Message msg) {
    	try {
	        if (this.adsBean == null) {
	            if (this.bannerAdListener != null) {
	                this.bannerAdListener.onConnectFailed(this, "NO_FILL");
	            }
	            return;
	        }
	
	        switch (msg.what) {
	        case 0:
	            this.postDelayed(new RenderTask(this.adsBean),400);
	
	            if (this.adsBean != null) {
		            if (this.adsBean.getAdStatus() == 2) {
		    			new Thread(this.newResponseTask()).start();
		    		}
		    		
		            // Zone -1 marks this as the display report rather than a click in zone 0 or 1.
		            new Thread(new ReportTask(this.getContent(this.adsBean, this.applyAdBean, this.retAdBean, -1), AdUtils.displayAdUrl, false)).start();
				}
	    	    
	    	    if (this.bannerAdListener != null) {
	                this.bannerAdListener.onReceivedAd(this);
	            }
	            break;
	        case 1:
	        	String error = "";
	           	try {
	               	// String.valueOf(null) gives "null", so UNKNOW_ERROR is used only for an empty
	               	// string.
	               	error = String.valueOf(msg.obj);
	            	if (error.equals("")) {
	            		error = "UNKNOW_ERROR";
	            	}
	           	} catch (Exception e1) {
	    		    e1.printStackTrace();
	           		error = e1.toString();
	           	} finally {
	           	    // Runs in finally, so the listener hears of the failure even if reading the
	           	    // message throws.
	           	    if (this.bannerAdListener != null) {
	           	    	this.bannerAdListener.onConnectFailed(this, error);
	                }
	           	}
	        	break;
	        }
    	} catch (Exception e) {
		    e.printStackTrace();
    	    // Any other exception in this method is reported to the listener as its text.
    	    if (this.bannerAdListener != null) {
            	this.bannerAdListener.onConnectFailed(this, e.toString());
            }
    	} 
	}
    
    @Override
    public boolean onTouch(View view, MotionEvent ev) {
    	// handle the touch events
    	switch (ev.getAction()) {
    	case MotionEvent.ACTION_UP:    	
    	    switch (view.getId()) {
    	    // close button
	    	case 10006:
	    		// Hides the banner; no ad is opened or reported.
	    		this.setVisibility(View.GONE);
	    		break;
    	    
    	    // icon 点击动作
    	    case 10004:
	        	// The click opens and is reported only when checkClickPermission allows it.
	        	// onAdClicked fires for the icon either way, while the default branch never calls
	        	// it.
	        	if (checkClickPermission(this.context)) {
					clickEvent(this.context, this.adsBean, null);
					int clickZone = this.getClickZone(ev);
		
					reportClick(clickZone, this.getContent(this.adsBean, this.applyAdBean, this.retAdBean, clickZone));
	        	}	    	    	
	            if (this.bannerAdListener != null) {
	            	this.bannerAdListener.onAdClicked(this);
	            }
				break;
    	    // 广告点击动作
        	default:	    	  
	        	if (checkClickPermission(this.context)) {
					clickEvent(this.context, this.adsBean, null);
					int clickZone = this.getClickZone(ev);
		
					reportClick(clickZone, this.getContent(this.adsBean, this.applyAdBean, this.retAdBean, clickZone));
	        	}	    	    	
				break;
    	    }
    	    return false;
    	}
    	
    	return true;
    }

    // the follow-up task run for an adStatus 2 answer
    Runnable newResponseTask() {
    	// Each call creates a new task bound to this view, run on its own thread by handlerMsgs.
    	return new BidAdResponseTask(this);
    }

    @Override
    public void setOnAdViewListener(OnAdViewListener onAdViewListener) {
    	super.setOnAdViewListener(onAdViewListener);
    }
    
    public final void setShowCloseBtn(boolean show) {
    		// RenderTask reads this on each render, so the change shows from the next ad.
    		this.showCloseBtn = show;
    }

    /**
     * A return to VISIBLE restarts requesting only after the first request has been made, and
     * scheduleRequest still does nothing while one is pending. GONE clears visible, so the next
     * RequestTask stops and clears requestPending. INVISIBLE matches neither case and leaves
     * visible unchanged.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // resume requesting ads when visible, pause when gone
        switch (visibility) {
        case View.VISIBLE:
            this.visible = true;
            if (!this.firstRequest) this.scheduleRequest(this.refreshDelay);
            break;
        case View.GONE:
            this.visible = false;
            break;
          }
    }
}
