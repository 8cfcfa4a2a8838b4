// Stand-in for the Google Mobile Ads SDK's banner AdView (an ad service: it never shows an ad;
// each load ends in the listener's onAdFailedToLoad).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.failLater(this);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
