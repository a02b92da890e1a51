/*
 * A WebView that also reports confirmed single taps to a callback while keeping normal WebView
 * touch handling.
 */
package com.alrodex.adsdk;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

public final class GestureWebView extends WebView {
    private GestureDetector gestureDetector;
    private TapCallback tapCallback;

    public GestureWebView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new TapListener());
    }

    public final void setTapCallback(TapCallback callback) {
        tapCallback = callback;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // Every event goes to the detector first, and its result is ignored so scrolling, links
        // and clicks still reach the WebView.
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    public final class TapListener extends GestureDetector.SimpleOnGestureListener {
        private GestureWebView owner;

        public TapListener() {
            super();
            owner = GestureWebView.this;
        }

        @Override
        public final boolean onSingleTapConfirmed(MotionEvent event) {
            // setTapCallback must have been called before the first tap, since a null callback
            // here throws.
            owner.tapCallback.onTap(event);
            return super.onSingleTapConfirmed(event);
        }
    }

    /**
     * The default onTap does nothing; callers subclass it to react to taps.
     */
    public static class TapCallback {
        public void onTap(MotionEvent event) {
        }
    }

}
