/*
 * Interstitial AdBannerView: passes 997 and size index 1 up, and supplies its own response task.
 */
package com.alrodex.adbid;

import android.content.Context;

/**
 * 插屏广告：与横幅相同的请求和展示，用插屏的广告位类型和尺寸
 */
public class AdInstlBIDView extends AdBannerView {

	public AdInstlBIDView(Context context, String appId, boolean isTestMode) {
		super(context, appId, 997, 1, isTestMode);
	}

	@Override
	Runnable newResponseTask() {
		return new com.alrodex.adbid.InstlAdResponseTask(this);
	}
}
