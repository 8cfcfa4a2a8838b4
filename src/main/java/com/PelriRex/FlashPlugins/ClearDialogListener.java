/*
 * Clears the input history after confirmation: it empties both the list and its adapter, saves the
 * empty history, then shows a done toast. It does nothing when history is null.
 */
package com.PelriRex.FlashPlugins;

import android.content.DialogInterface;
import android.widget.Toast;

class ClearDialogListener implements DialogInterface.OnClickListener {
	final InputActivity activity;
	ClearDialogListener(InputActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(DialogInterface dialog,int id){
		if(activity.history!=null){
			activity.history.clear();
			activity.historyAdapter.clear();
			activity.saveHistory();
			Toast.makeText(activity,R.string.action_mode_done,Toast.LENGTH_SHORT).show();
		}
	}
}
