/*
 * Tap callback for an ad's GestureWebView. When the AdDetail's status is 4, it asks the
 * AdBannerView for the tapped zone, builds a destination link from the ad and the view's beans
 * with AdBannerView.getContent, and passes both to AdBannerView.reportClick. Taps on ads with any
 * other status are ignored.
 */
package com.alrodex.adbid;

import android.view.MotionEvent;

import com.alrodex.adsdk.GestureWebView;
import com.alrodex.model.AdDetail;

final class BidTouchListener extends GestureWebView.TapCallback {

    private AdBannerView bidView = null;
    private final AdDetail adDetail;

    BidTouchListener(AdBannerView view, final AdDetail adDetail){
        bidView = view;
        this.adDetail = adDetail;
    }

    @Override
    public final void onTap(MotionEvent motionEvent) {
        if(this.adDetail.getAdStatus() == 4){
            int resp = this.bidView.getClickZone(motionEvent);
            String dDstLink = AdBannerView.getContent(this.adDetail, this.bidView.applyAdBean, this.bidView.retAdBean, resp);
            AdBannerView.reportClick(resp, dDstLink);
        }
    }

}
