/*
 * Phases of the background load, switched by AdvertiseLoader.moveToState; handler messages carry
 * them as ordinals.
 */
package dolphin.webkit;

enum BackgroundLoaderState {
    Idle,
    Backgrounding,
    Backgrounded
}
