/*
 * Receives ad load results for the browser activity; both the failure and success callbacks are
 * empty, so ad events have no effect on the screen.
 */
package com.PelriRex.FlashPlugins;

import com.google.android.gms.ads.AdListener;

class AdListenerAdapter extends AdListener
{
  final FlashBrowserActivity	activity;

  AdListenerAdapter(FlashBrowserActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAdFailedToLoad(int errorCode) {
  }

  @Override
  public void onAdLoaded() {
  }
  
}
