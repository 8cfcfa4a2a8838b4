/*
 * Loader progress: Idle on the blank page, Backgrounding while loading, Backgrounded when
 * finished.
 */
package dolphin.webkit;

enum BackgroundLoader$BackgroundLoaderState {
	Idle, Backgrounding, Backgrounded
}
