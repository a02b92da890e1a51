/*
 * Runnable that runs the same two checks as the banner task, but for an AdInstlBIDView. With a
 * response bean present, a zero retry count sends the target link and a zero poll interval sends
 * the pixel link to AdInstlBIDView.getResponse, each with an empty second argument.
 */
package com.alrodex.adbid;

final class InstlAdResponseTask implements Runnable {

    private AdInstlBIDView bidView = null;

    InstlAdResponseTask(AdInstlBIDView view){
        this.bidView = view;
    }

    @Override
    public final void run() {
        if(this.bidView.retAdBean != null) {
            if (this.bidView.retAdBean.getRetryCount() == 0
                    && this.bidView.adsBean.getAdTarget() != null) {
                AdInstlBIDView.getResponse(this.bidView.adsBean.getAdTarget(), "");
            }

            if (this.bidView.retAdBean.getPollInterval() == 0
                    && this.bidView.adsBean.getAdPixel() != null) {
                AdInstlBIDView.getResponse(this.bidView.adsBean.getAdPixel(), "");
            }
        }
    }
}
