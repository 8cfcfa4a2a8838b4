package com.adobe.flashplayer;

/**
 * Callback notified when a media scan has completed.
 */
public interface FlashMediaScannerNotifier$FlashMediaScannerNotifierListener {
	/**
	 * Called once, on the scanner callback thread, after the single file scan has finished.
	 */
	public void ready();
}
