/*
 * Deletes a listed file once the user confirms. The entry leaves the adapter only when File.delete
 * returns true. Otherwise an error toast appears and the list stays unchanged, because a failed
 * delete returns false rather than throwing.
 */
package com.PelriRex.FlashPlugins;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

class DeleteFileListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	final FileEntry item;
	DeleteFileListener(MainActivity activity,FileEntry item){
		this.activity=activity;
		this.item=item;
	}
	@Override
	public void onClick(DialogInterface dialog,int id){
		if((new File(item.path)).delete()){
			activity.adapter.remove(item);
			Toast.makeText(activity,activity.getString(R.string.delete_ok),Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(activity,activity.getString(R.string.delete_error),Toast.LENGTH_SHORT).show();
		}
	}
}
