package com.privivia.fruits;

import android.os.Bundle;

import com.adsvendor.VendorAds;
import com.privivia.render.GameActivity;
import com.privivia.render.GameGLSurfaceView;
import com.privivia.render.GameRenderer;
import com.ralbevik.AdRalbevik;

/**
 * The launcher activity: the game's screen from the layout, and the ad vendors that LvAppUtils
 * routes to.
 */
public class PriviViaApp extends GameActivity {
	public static AdRalbevik adRalbevik;
	public static VendorAds adMv;
	public static VendorAds adsMogo;

	// The player's coins, shown by LvAppUtils.onIAP.
	public static int currentPointTotal = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		setmGLSurfaceView((GameGLSurfaceView) findViewById(R.id.gl_view));
		getmGLSurfaceView().setCocos2dxRenderer(new GameRenderer());
		initApp();

		adRalbevik = new AdRalbevik(this);
		adMv = new VendorAds("mvad");
		adsMogo = new VendorAds("mogo");
	}
}
