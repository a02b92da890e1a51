package com.ralbevik;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.alrodex.KyAdBaseView;
import com.alrodex.adbid.AdBannerView;
import com.alrodex.adbid.AdInstlBIDView;
import com.alrodex.view.OnAdViewListener;
import com.privivia.helper.LevConf;

/**
 * The game's own ad path ("adview" in LevConf): a banner at the bottom of the game screen and an
 * interstitial shown over the game once its ad has arrived. Both close through their own close
 * button.
 */
public class AdRalbevik {
	private static final String TAG = AdRalbevik.class.getSimpleName();

	private final Activity activity;
	private AdBannerView bannerView;

	public AdRalbevik(Activity activity) {
		this.activity = activity;
	}

	public void showBottomAd() {
		if (bannerView == null) {
			bannerView = new AdBannerView(activity, LevConf.adAppId, 998, 0, false);
			activity.addContentView(bannerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		}
		bannerView.setVisibility(View.VISIBLE);
	}

	public void hideBottomAd() {
		if (bannerView != null) {
			bannerView.setVisibility(View.GONE);
		}
	}

	public void showInterstitial() {
		AdInstlBIDView instlView = new AdInstlBIDView(activity, LevConf.adAppId, false);
		instlView.setOnAdViewListener(new OnAdViewListener() {
			@Override
			public void onReceivedAd(KyAdBaseView view) {
				activity.addContentView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			}

			@Override
			public void onConnectFailed(KyAdBaseView view, String msg) {
				Log.d(TAG, "interstitial failed: " + msg);
			}

			@Override
			public void onAdClicked(KyAdBaseView view) {
			}
		});
	}
}
