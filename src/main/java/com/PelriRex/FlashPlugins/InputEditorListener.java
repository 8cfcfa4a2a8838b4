/*
 * Treats the keyboard's Done action as a tap on the input activity's go button, passing a null
 * view.
 */
package com.PelriRex.FlashPlugins;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class InputEditorListener implements TextView.OnEditorActionListener {
	final InputActivity activity;
	InputEditorListener(InputActivity activity){
		this.activity=activity;
	}
	@Override
	public boolean onEditorAction(TextView v,int actionId,KeyEvent event){
		if(actionId==EditorInfo.IME_ACTION_DONE){
			activity.clickGo(null);
		}
		// Returning false leaves the default editor handling in place for every action, Done
		// included.
		return false;
	}
}
