/*
 * Runnable that, when the AdBannerView holds a response bean, passes the ad's target link to
 * AdBannerView.getResponse if the retry count is 0, and its pixel link if the poll interval is 0.
 * The two checks are independent, so both, one or neither link may be sent.
 */
package com.alrodex.adbid;

final class BidAdResponseTask implements Runnable {

    private AdBannerView bidView = null;

    BidAdResponseTask(AdBannerView view){
        this.bidView = view;
    }

    @Override
    public final void run() {
        if(this.bidView.retAdBean != null) {
            if (this.bidView.retAdBean.getRetryCount() == 0
                    && this.bidView.adsBean.getAdTarget() != null) {
                AdBannerView.getResponse(this.bidView.adsBean.getAdTarget(), "");
            }

            if (this.bidView.retAdBean.getPollInterval() == 0
                    && this.bidView.adsBean.getAdPixel() != null) {
                AdBannerView.getResponse(this.bidView.adsBean.getAdPixel(), "");
            }
        }
    }
}
