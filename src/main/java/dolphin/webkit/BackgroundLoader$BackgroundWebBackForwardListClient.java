/*
 * Receives history callbacks from the off-screen view and ignores them; the loader reads that
 * view's history directly when it resets.
 */
package dolphin.webkit;

class BackgroundLoader$BackgroundWebBackForwardListClient extends WebBackForwardListClient {
	final BackgroundLoader backgroundLoader;

	BackgroundLoader$BackgroundWebBackForwardListClient(BackgroundLoader backgroundloader) {
		backgroundLoader = backgroundloader;
	}

	public void onIndexChanged(WebHistoryItem item, int index) {
	}

	public void onNewHistoryItem(WebHistoryItem item) {
	}
}
