/*
 * Keeps the hidden background WebView's settings in step with the active ones: each notifySync
 * copies the given settings into it, once it exists.
 */
package dolphin.webkit;

class ActiveWebViewSettingsSyncObserver implements WebSettingsClassic.PostSyncObserver {
    final AdvertiseLoader loader;

    private ActiveWebViewSettingsSyncObserver(AdvertiseLoader loader) {
        this.loader = loader;
    }

    @Override
    public void notifySync(WebSettingsClassic activeSettings) {
        if (loader.mBackgroundLoaderWebView != null) {
            loader.mBackgroundLoaderWebView .getSettings().syncFromOther(activeSettings);
        }
    }
}
