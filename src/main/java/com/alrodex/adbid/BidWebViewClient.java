/*
 * WebViewClient that takes over every link an ad page tries to open. For status-4 ads it
 * URL-encodes the part after "?url=". Then, if AdBannerView.checkClickPermission allows, it hands
 * the link to AdBannerView.clickEvent.
 */
package com.alrodex.adbid;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alrodex.model.AdDetail;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class BidWebViewClient extends WebViewClient {

    private AdBannerView bidView = null;
    private final AdDetail adDetail;

    BidWebViewClient(AdBannerView view, final AdDetail adDetail){
        this.bidView = view;
        this.adDetail = adDetail;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if(this.adDetail.getAdStatus() == 4){
            try {
                // Example: a/b?url=c&d=e splits at the first "?url=" into a/b and c&d=e, the tail
                // becomes c%26d%3De, and the two are joined again.
                if(-1 != url.indexOf("?url=")){
                    String firstUrl = url.substring(0,url.indexOf("?url="));
                    String secondUrl = url.substring(url.indexOf("?url=")+5);
                    secondUrl = URLEncoder.encode(secondUrl, "UTF-8");
                    url = (firstUrl+"?url="+secondUrl);
                }
            } catch (UnsupportedEncodingException e ) {
                e.printStackTrace();
            }
        }
        if(AdBannerView.checkClickPermission(this.bidView.context)) {
            AdBannerView.clickEvent(this.bidView.context, this.adDetail, url);
        }
        // Returning true for every link stops the WebView from loading it, even when permission is
        // refused.
        return true;
    }
}
