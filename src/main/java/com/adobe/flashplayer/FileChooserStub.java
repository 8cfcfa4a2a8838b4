package com.adobe.flashplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

/**
 * This class is an API to the FlashExpandableFileChooser class.
 * 
 * To use it you need to do the following:
 * 1. Create an instance of FileChooserStub and add all filters via addFilter().
 * 2. Once you have added all of the filters, call show().  This starts the FileChooser activity
 *    using the MAIN intent mechanism with the "FlashExpandableFileChooser" category, and therefore
 *    you MUST include the activity "FlashExpandableFileChooser" in your AndroidManifest file.
 * 3. The activity will run until a file has been selected, in which case the results are returned to the caller
 *    via a broadcast intent that is received by this FileChooserStub, so your calling code may look something 
 *    like this: 
 *
 *     FileChooserStub stub = new FileChooserStub();
 *     
 *     stub.addFilter(".ext1");
 *     stub.addFilter(".ext2");
 *     stub.show(calling_context, "/starting/folder", false, false);
 * 	   boolean userCanceled = stub.userCancelled();
 *     int numSelectedFiles = stub.getNumFilenames();
 * 
 */
public class FileChooserStub extends BroadcastReceiver 
{
	public static final String TAG = FileChooserStub.class.toString();
	/**
	 * Starts with zero permits, so show() blocks until onReceive releases one permit per delivered
	 * result.
	 */
	private final Semaphore available = new Semaphore(0, true);
	/**
	 * Stays null until a result arrives, and a cancel result may leave it null; getFilename and
	 * getNumFilenames then throw.
	 */
	private ArrayList m_filenames = null;
	/**
	 * Defaults to true, so a caller that reads it before any result arrives sees a cancel.
	 */
	private boolean m_cancel = true;
	private ArrayList m_filterList = new ArrayList();
	
	public void addFilter(String s)
	{
		Log.i(TAG, "Add filter "+s);
		m_filterList.add(s);
	}

	public void cancel(Context context)
	{
		Intent fileChooserIntent = new Intent("FlashExpandableFileChooserCancelIntentReceiver");
		context.sendBroadcast(fileChooserIntent);
	}
	
	public String getFilename(int i)
	{
		// An index past the end returns null instead of throwing; a negative index still throws.
		return i >= m_filenames.size() ? null : (String)m_filenames.get(i);
	}
	
	public int getNumFilenames()
	{
		return m_filenames.size();
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Bundle extras = intent.getExtras();
		// A broadcast without extras releases no permit, so show() keeps waiting for the next one.
		if (extras != null)
		{
			m_filenames = extras.getStringArrayList("filenames");
			m_cancel = extras.getBoolean("cancel");
			
			if(m_cancel)
			{
				Log.i(TAG, "User canceled");
			}
			else
			{
				if (m_filenames == null)
					Log.e(TAG, "Couldn't get filenames");
				else
					for (int i=0; i<m_filenames.size(); ++i)
						Log.i(TAG, "User selected "+m_filenames.get(i));
			}
			Log.i(TAG, "Now we're sending the result");
			// Released for cancel and selection alike, including when the filenames are missing,
			// so show() always resumes once a result with extras is delivered.
			available.release();
		}
		else
		{
			Log.e(TAG, "Couldn't get filenames");
		}
	}
	
	/**
	 * This function will cause the file chooser to show.  It will not return until the user has selected
	 * a filename, including a return up to the parents.
	 * @param callingContext The context of the calling activity.
	 * @param defaultPath The initial working directory to show.
	 * @param saveMode The mode for the file chooser (for using save as vs. open dialog).
	 * @param multipleSelections Should we allow multiple selections?
	 */
	public void show(Context callingContext, String defaultPath, boolean saveMode, boolean multipleSelections)
	{
		Intent intent = new Intent();
		intent.setAction("android.intent.action.MAIN");
	    intent.addCategory("FlashExpandableFileChooser");
	    intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);

	    Bundle bundle = new Bundle();
	    Log.i(TAG, "Default path for show() is "+defaultPath);
	    bundle.putString("defaultpath", defaultPath);
	    bundle.putBoolean("save", saveMode);
	    bundle.putBoolean("multipleselections", multipleSelections);
	    
	    // The filter list is sent only when non-empty, so an empty list and no filters look the
	    // same to the chooser.
	    if(m_filterList.size() != 0) {
		    bundle.putStringArrayList("filterlist", m_filterList);
	    }
	    intent.putExtras(bundle);

	    // The receiver is registered after startActivity, so a result broadcast before
	    // registration would be missed and the wait would never end.
	    callingContext.startActivity(intent);
	    
	    IntentFilter fileChooserFilter = new IntentFilter();
	    fileChooserFilter.addAction("FlashFileChooserIntentReceiver");
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
	    	// On Android 13 and later the receiver is registered as not exported, so only
	    	// broadcasts from this app reach it.
	    	callingContext.registerReceiver(this, fileChooserFilter, Context.RECEIVER_NOT_EXPORTED);
	    } else {
	    	callingContext.registerReceiver(this, fileChooserFilter);
	    }

		Log.i(TAG, "Now we'll wait for the filename");
    	// Blocks the calling thread without a timeout and ignores interrupts; calling this on the
    	// thread that delivers broadcasts would deadlock.
    	available.acquireUninterruptibly();
		
		if (m_filenames != null)
			for (int j=0; j<m_filenames.size(); ++j)
				Log.i(TAG, "Filename returned after acquire is "+m_filenames.get(j));
		// The receiver is unregistered only after a result arrives, so the same stub can be shown
		// again.
		callingContext.unregisterReceiver(this);			
	}
	
	public boolean userCancelled()
	{
		return m_cancel;
	}
}
