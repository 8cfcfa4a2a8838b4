package com.adobe.flashplayer;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

/**
 * This class asks the MediaScanner to scan a single file
 * such that it can be seen from other apps.
 */
public class FlashMediaScannerNotifier implements MediaScannerConnection.MediaScannerConnectionClient {
		public static final String TAG = FlashMediaScannerNotifier.class.toString();
	    private MediaScannerConnection mConnection;
	    private Context        	mContext;
	    private String         	mFilePath;
	    private FlashMediaScannerNotifier$FlashMediaScannerNotifierListener		mListener;

		/**
		* The only way to instantiate the class is through the static run() method.
		* @param context The context in which you're running.
		* @param filePath The path of the file you wish to scan
		*/
	    private FlashMediaScannerNotifier(Context context, String filePath, FlashMediaScannerNotifier$FlashMediaScannerNotifierListener listener) {
	       // Keeps the context and listener alive until onScanCompleted clears them.
	       mContext = context;
	       mFilePath = filePath;
	       mListener = listener;
	       
     	   mConnection = new MediaScannerConnection(mContext, this);
	       mConnection.connect();
	    }
	    
	   /**
	    * Creates the notifier and starts connecting to the media scanner.
		* @param context The context in which you're running.
		* @param filepath The path of the file you wish to scan
	    * @return  A reference to the FlashMediaScannerNotifier object you just created.
	    */
	    public static FlashMediaScannerNotifier run(Context context, String filepath, FlashMediaScannerNotifier$FlashMediaScannerNotifierListener listener) {
	        return new FlashMediaScannerNotifier(context, filepath, listener);
	    }
	    
	   /**
	    * DO NOT CALL!  This is called by the MediaScannerConnection to notify the client that a connection
		* has been made to the media scanner service.
	    */
	    public void onMediaScannerConnected() {
		    Log.i(TAG, "Starting scan of "+mFilePath);
	    	// Scanning starts only after the connection is made; a null MIME type leaves the
	    	// scanner to infer the type from the file.
	    	mConnection.scanFile(mFilePath, null);
	    }
	    
	   /**
	    * DO NOT CALL!  This is called by the MediaScannerConnection to notify the client that a file 
		* has been scanned. 
		* @param path The path scanned by the MediaScanner.
		* @param uri The URI of the scanned file.
	    */
	    public void onScanCompleted(String path, Uri uri) {
	    	// The finally block disconnects and drops references even if the listener throws, so
	    	// one notifier serves exactly one scan.
	    	try
	    	{
			    Log.i(TAG, "Completed scan of "+path);
			    // A null listener is allowed; the scan still runs and the connection is closed.
			    if( mListener != null ) {
			    	mListener.ready();
			    }
	    	}
	    	finally
	    	{
	    		mConnection.disconnect();
	    		mContext = null;
	    		mListener = null;
	    	}
	    }
	}
