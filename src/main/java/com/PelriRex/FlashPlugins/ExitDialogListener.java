/*
 * On click, opens the app's store page and then finishes the main activity, ignoring which button
 * was pressed.
 */
package com.PelriRex.FlashPlugins;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	ExitDialogListener(MainActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(DialogInterface dialog,int which){
		activity.openStorePage();
		activity.finish();
	}
}
