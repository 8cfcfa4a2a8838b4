package dolphin.webkit;

/**
 * Chooses how far doStateIdleWork unwinds: only stop, or also rewind to history item 0.
 */
enum BackgroundLoader$MoveToIdleAction {
	/**
	 * Stop any loading(Backgrounded/Backgrounding), and go back to the first
	 * history item.
	 */
	StopBackgroundingAndGoToIdle,
	/**
	 * Stop any loading only.
	 */
	StopBackgroundingOnly
}
