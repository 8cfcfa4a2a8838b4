/*
 * Finishes the main activity on a click of whichever exit-dialog button this listener is attached
 * to, ignoring which one.
 */
package com.PelriRex.FlashPlugins;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	ExitConfirmListener(MainActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(DialogInterface dialog,int which){
		activity.finish();
	}
}
