// Stand-in for the browser engine's core (see shared/engine-stand-in.md): a WebView's settings,
// plain stored values; the stand-in sends the user agent with each http(s) request.
package dolphin.webkit;

public class WebSettings {

    public enum PluginState {
        ON, OFF
    }

    /**
     * These values are only stored and copied by syncFromOther. Loads don't consult them, while a
     * WebView's settings change how its pages load and display.
     */
    private boolean mJavaScriptEnabled;
    private boolean mUseWideViewPort;
    private boolean mLoadWithOverviewMode;
    private PluginState mPluginState = PluginState.OFF;
    private boolean mAllowFileAccess = true;
    private boolean mEnableDoubleTapInMobileSite = true;
    private boolean mFlashGameModeEnabled;
    private boolean mSupportZoom = true;
    private boolean mDisplayZoomControls = true;
    private boolean mBuiltInZoomControls;
    private boolean mFlashFullscreenModeEnabled;
    /**
     * Null until set, so requests then carry java.net's own User-Agent, while a WebView's settings
     * start from the engine's default user agent.
     */
    private String mUserAgent;

    public void setJavaScriptEnabled(boolean flag) {
        mJavaScriptEnabled = flag;
    }

    public void setUseWideViewPort(boolean use) {
        mUseWideViewPort = use;
    }

    public void setLoadWithOverviewMode(boolean overview) {
        mLoadWithOverviewMode = overview;
    }

    public void setPluginState(PluginState state) {
        mPluginState = state;
    }

    public void setAllowFileAccess(boolean allow) {
        mAllowFileAccess = allow;
    }

    public void setEnableDoubleTapInMobileSite(boolean enable) {
        mEnableDoubleTapInMobileSite = enable;
    }

    public boolean getEnableDoubleTapInMobileSite() {
        return mEnableDoubleTapInMobileSite;
    }

    public void setFlashGameModeEnabled(boolean enabled) {
        mFlashGameModeEnabled = enabled;
    }

    public boolean getFlashGameModeEnabled() {
        return mFlashGameModeEnabled;
    }

    public void setSupportZoom(boolean support) {
        mSupportZoom = support;
    }

    public void setDisplayZoomControls(boolean enabled) {
        mDisplayZoomControls = enabled;
    }

    public void setBuiltInZoomControls(boolean enabled) {
        mBuiltInZoomControls = enabled;
    }

    public void setFlashFullscreenModeEnabled(boolean enabled) {
        mFlashFullscreenModeEnabled = enabled;
    }

    public void setUserAgentString(String ua) {
        mUserAgent = ua;
    }

    public String getUserAgentString() {
        return mUserAgent;
    }

    public boolean getFlashFullscreenModeEnabled() {
        return mFlashFullscreenModeEnabled;
    }

    /** Takes every value of other. */
    void syncFromOther(WebSettings other) {
        mJavaScriptEnabled = other.mJavaScriptEnabled;
        mUseWideViewPort = other.mUseWideViewPort;
        mLoadWithOverviewMode = other.mLoadWithOverviewMode;
        mPluginState = other.mPluginState;
        mAllowFileAccess = other.mAllowFileAccess;
        mEnableDoubleTapInMobileSite = other.mEnableDoubleTapInMobileSite;
        mFlashGameModeEnabled = other.mFlashGameModeEnabled;
        mSupportZoom = other.mSupportZoom;
        mDisplayZoomControls = other.mDisplayZoomControls;
        mBuiltInZoomControls = other.mBuiltInZoomControls;
        mFlashFullscreenModeEnabled = other.mFlashFullscreenModeEnabled;
        mUserAgent = other.mUserAgent;
    }
}
