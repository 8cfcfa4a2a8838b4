/*
 * When an interstitial closes, requests the next ad at once, then starts the intent that
 * launchWithAd held back, if one was set.
 */
package com.PelriRex.FlashPlugins;

import com.PelriRex.FlashPlugins.util.AdRequests;
import com.google.android.gms.ads.AdListener;

class InterstitialCloseListener extends AdListener {
	final MainActivity activity;
	InterstitialCloseListener(MainActivity activity){
		this.activity=activity;
	}
	@Override
	public void onAdClosed(){
		super.onAdClosed();
		activity.interstitialAd.loadAd(AdRequests.createAdRequest());
		if(activity.pendingIntent!=null){
			activity.startActivity(activity.pendingIntent);
		}
	}
}
