package com.PelriRex.FlashPlugins;

import android.view.View;

import com.google.android.gms.ads.AdListener;

/**
 * Keeps the banner hidden unless an ad loads: a failed load hides the view and a successful one
 * shows it.
 */
class MainAdListener extends AdListener {
	final MainActivity activity;
	MainAdListener(MainActivity activity){
		this.activity=activity;
	}
	@Override
	public void onAdFailedToLoad(int code){
		activity.adView.setVisibility(View.GONE);
	}
	@Override
	public void onAdLoaded(){
		activity.adView.setVisibility(View.VISIBLE);
	}
}
