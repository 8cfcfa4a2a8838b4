package dolphin.webkit;

/**
 * The ad view's back/forward list client; as with BackgroundLoader's, history changes in the
 * hidden view are not reported.
 */
class BackgroundWebBackForwardListClient extends WebBackForwardListClient {

    /**
     * The loader is not kept, and nothing of the base client is overridden.
     */
    BackgroundWebBackForwardListClient(AdvertiseLoader loader) {
    }
}
