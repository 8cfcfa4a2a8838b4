/*
 * Off-screen view lifecycle: absent, built, then ready once the blank page has finished.
 */
package dolphin.webkit;

enum BackgroundLoader$BackgroundLoaderWebViewState {
	NotCreated, Created, Initialized
}
