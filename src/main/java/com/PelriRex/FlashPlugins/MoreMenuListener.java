package com.PelriRex.FlashPlugins;

import android.content.DialogInterface;

/**
 * Routes the More dialog's buttons: positive shares the app, negative opens the store page and
 * neutral opens help. Each of these starts another activity.
 */
class MoreMenuListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	MoreMenuListener(MainActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(DialogInterface dialog,int which){
		switch(which){
			case DialogInterface.BUTTON_NEGATIVE:
				activity.openStorePage();
				break;
			case DialogInterface.BUTTON_NEUTRAL:
				activity.openHelp();
				break;
			case DialogInterface.BUTTON_POSITIVE:
				activity.shareApp();
				break;
		}
	}
}
