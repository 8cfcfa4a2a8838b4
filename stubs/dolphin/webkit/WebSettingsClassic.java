// Stand-in for the browser engine's core (see shared/engine-stand-in.md): the provider's settings,
// plain stored values like WebSettings'. Each change made here is told to the post-sync observers.
package dolphin.webkit;

import android.content.Context;

import java.util.ArrayList;

public class WebSettingsClassic extends WebSettings {

    /** Hears each sync of these settings. */
    public interface PostSyncObserver {
        void notifySync(WebSettingsClassic settings);
    }

    private final ArrayList<PostSyncObserver> mPostSyncObservers =
            new ArrayList<PostSyncObserver>();
    private boolean mAdBlockEnabled;
    private boolean mBackgroundLoad;
    private boolean mBlockNetworkImage;
    private boolean mLoadsImagesAutomatically = true;
    private boolean mEnableVideoCache;
    private boolean mEnableVideoPlayer;

    WebSettingsClassic(Context context, WebViewClassic webView) {
    }

    void addPostSyncObserver(PostSyncObserver observer) {
        if (!mPostSyncObservers.contains(observer)) {
            mPostSyncObservers.add(observer);
        }
    }

    public void setAdBlockEnabled(boolean enabled) {
        mAdBlockEnabled = enabled;
        postSync();
    }

    /** Marks the settings of the engine's hidden background WebView. */
    void setBackgroundLoad(boolean backgroundLoad) {
        mBackgroundLoad = backgroundLoad;
        postSync();
    }

    public void setBlockNetworkImage(boolean flag) {
        mBlockNetworkImage = flag;
        postSync();
    }

    public void setLoadsImagesAutomatically(boolean flag) {
        mLoadsImagesAutomatically = flag;
        postSync();
    }

    public void setEnableVideoCache(boolean enable) {
        mEnableVideoCache = enable;
        postSync();
    }

    public boolean getEnableVideoCache() {
        return mEnableVideoCache;
    }

    public void setEnableVideoPlayer(boolean enable) {
        mEnableVideoPlayer = enable;
        postSync();
    }

    /** Takes every value of other but the background load mark, which is this WebView's own. */
    void syncFromOther(WebSettingsClassic other) {
        super.syncFromOther(other);
        mAdBlockEnabled = other.mAdBlockEnabled;
        mBlockNetworkImage = other.mBlockNetworkImage;
        mLoadsImagesAutomatically = other.mLoadsImagesAutomatically;
        mEnableVideoCache = other.mEnableVideoCache;
        mEnableVideoPlayer = other.mEnableVideoPlayer;
        postSync();
    }

    private void postSync() {
        for (PostSyncObserver observer : new ArrayList<PostSyncObserver>(mPostSyncObservers)) {
            observer.notifySync(this);
        }
    }
}
