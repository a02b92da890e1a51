/*
 * Callbacks through which an ad view reports a received ad, a failure or a click.
 */
package com.alrodex.view;

import com.alrodex.KyAdBaseView;

/**
 * 广告视图的回调
 */
public interface OnAdViewListener {
	void onReceivedAd(KyAdBaseView view);

	void onConnectFailed(KyAdBaseView view, String msg);

	void onAdClicked(KyAdBaseView view);
}
