// Stand-in for the Google Mobile Ads SDK's AdListener (an ad service: no ad is ever shown).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
