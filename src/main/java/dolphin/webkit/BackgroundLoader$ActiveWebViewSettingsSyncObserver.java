/*
 * Copies the active view's settings into the off-screen view each time they are synced, so both
 * views share one configuration.
 */
package dolphin.webkit;

class BackgroundLoader$ActiveWebViewSettingsSyncObserver implements WebSettingsClassic.PostSyncObserver {
	final BackgroundLoader backgroundLoader;

	private BackgroundLoader$ActiveWebViewSettingsSyncObserver(BackgroundLoader backgroundloader) {
		backgroundLoader = backgroundloader;
	}

	public void notifySync(WebSettingsClassic activeSettings) {
		// Until the off-screen view has been built there is nothing to update.
		if (backgroundLoader.mBackgroundLoaderWebView != null)
			backgroundLoader.mBackgroundLoaderWebView.getSettings().syncFromOther(activeSettings);
	}
}
