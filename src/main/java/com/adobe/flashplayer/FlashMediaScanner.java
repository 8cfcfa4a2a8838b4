package com.adobe.flashplayer;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.Semaphore;

/**
 * This class supports the API exposed to ActionScript by creating an 
 * instance of FlashMediaScannerNotifier and then waiting for the operation
 * to complete.
 */
public class FlashMediaScanner implements FlashMediaScannerNotifier$FlashMediaScannerNotifierListener {
	public static final String TAG = FlashMediaScanner.class.toString();
	/**
	 * Zero initial permits make scan() wait until ready() releases one.
	 */
	private final Semaphore available = new Semaphore(0, true);

	public void ready()
	{
		Log.i(TAG, "Media scanner done.");
		available.release();
	}
	
	/**
	 * This is what the ActionScript-wrapping
	 * Java code will call.  It will spawn the FlashMediaScannerNotifier and do
	 * some kind of hanging while the scanner works in the background.
	 * @param context The context in which you're running.
	 * @param filePath The path of the file you wish to scan
	 * @returns No return, but the method will hang until the scan is complete.
	*/
	public void scan(Context context, String filePath)
	{
		FlashMediaScannerNotifier.run(context, filePath, this);
		Log.i(TAG, "Waiting for media scanner...");
		// Blocks with no timeout, so if the scanner never reports completion this call never
		// returns; ready() must arrive on another thread.
		available.acquireUninterruptibly();
	}
}
