// Stand-in for the Google Mobile Ads SDK's InterstitialAd (an ad service: it never loads, so
// isLoaded() stays false and show() has nothing to show; each load ends in onAdFailedToLoad).
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    AdListener listener;

    public InterstitialAd(Context context) {
    }

    /**
     * The id is ignored; the SDK requires one before loadAd.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.failLater(this);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
