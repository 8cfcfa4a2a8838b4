// Stand-in for the browser engine's core (see shared/engine-stand-in.md): starts a resource load
// from the network with the settings' user agent.
package dolphin.webkit;

import java.util.HashMap;

class FrameLoader {

    private final LoadListener mListener;
    private final WebSettingsClassic mSettings;
    private final String mMethod;
    private HashMap mHeaders;
    private byte[] mPostData;

    FrameLoader(LoadListener listener, WebSettingsClassic settings, String method,
            WebResourceResponse interceptResponse) {
        mListener = listener;
        mSettings = settings;
        mMethod = method;
    }

    void setHeaders(HashMap headers) {
        mHeaders = headers;
    }

    void setPostData(byte[] postData) {
        mPostData = postData;
    }

    /** The caller has already looked in the cache, so each load goes to the network. */
    void setCacheMode(int cacheMode) {
    }

    /** False when the URL can't be read from the network. */
    boolean executeLoad() {
        if (!URLUtil.isNetworkUrl(mListener.url())) {
            return false;
        }
        mListener.load(mMethod, mHeaders, mPostData, mSettings.getUserAgentString());
        return true;
    }
}
