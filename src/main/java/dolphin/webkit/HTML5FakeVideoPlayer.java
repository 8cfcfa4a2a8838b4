/*
 * Shows a placeholder video player as a custom view over a web view while a page loads, then lets
 * that view be handed over to a real custom-view session. One shared instance holds a static
 * player view: openFakeVideoPlayer creates and shows it, openVideo starts playback with download
 * options, and replaceFakeVideoPlayer gives the view away and sends later custom-view callbacks to
 * the new owner. The listeners connect player events to ad showing and hiding, event tracking,
 * downloads and page reloads. The web view is held weakly and is re-read on each use.
 */
package dolphin.webkit;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.mimeren.player.VideoPlayerView;
import com.mimeren.player.VideoPlayerView.OnFinishListener;
import com.mimeren.player.VideoPlayerView.OnPlayingListener;
import com.mimeren.player.VideoPlayerView.OnPreparedListener;
import com.mimeren.player.VideoPlayerView.OnWebPageLoadListener;
import com.mimeren.player.VideoPlayerView.onTrackListener;
import com.mimeren.player.util.DownloadUtil;
import com.mimeren.player.util.DownloadUtil.DownloadListner;

import dolphin.util.Log;
import dolphin.util.Tracker;
import dolphin.webkit.WebChromeClient.CustomViewCallback;

import java.lang.ref.WeakReference;

public class HTML5FakeVideoPlayer {

    /**
     * Shared by the single instance; non-null means a placeholder session is active, which makes
     * isRunning true and makes openFakeVideoPlayer return at once.
     */
    static VideoPlayerView mPlayerView = null;
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    static HTML5FakeVideoPlayer mFakeVideoPlayer = null;
    /**
     * Weak, so the player does not keep the web view alive; get() can return null once it is
     * collected, which is why most callbacks check it.
     */
    WeakReference mWebView;
    String mWebUrl;
    /**
     * Milliseconds recorded by openVideo, cut to an int; zero means no ad-hide delay is pending.
     */
    int mVideoStartTime = 0;
    /**
     * Set by replaceFakeVideoPlayer; while non-null, mFakeCallback forwards to it instead of
     * acting on the player view.
     */
    CustomViewCallback mRealCallback = null;
    
    public static HTML5FakeVideoPlayer getInstance() {
        if (mFakeVideoPlayer == null) {
            mFakeVideoPlayer = new HTML5FakeVideoPlayer();
        }
        return mFakeVideoPlayer;
    }

    protected HTML5FakeVideoPlayer() {
    }

    public void openFakeVideoPlayer(Context context, WebViewClassic webview,
            String aString, String url) {
        if (mPlayerView != null) {
            return;
        }
        
        // Registered on the shared DownloadUtil so that downloads the player starts are routed to
        // this web view by mVideoDownloadListner.
        DownloadUtil.getInstance().setDownloadListner(mVideoDownloadListner);
        mWebUrl = url;
        mRealCallback = null;
        mWebView = new WeakReference(webview);
        VideoPlayerView.setResources(WebKitResources.getResourcesContext());
        mPlayerView = new VideoPlayerView(context);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

        mPlayerView.setVisibility(View.VISIBLE);
        // With no chrome client, the view is still set up below and loads the URL, but it is never
        // attached.
        WebChromeClient client = ((WebViewClassic)mWebView.get()).getWebChromeClient();
        if (client != null) {
            // For the prereader's web view the session is dropped, and clearing mPlayerView keeps
            // isRunning false so a later open can try again.
            if (mWebView.get() == Prereader.getInstance().getWebViewClassic()) {
                Log.e("Media", "error:Prereader webviewclassic");
                mPlayerView = null;
                return;
            }
            client.onShowCustomView(mPlayerView, mFakeCallback);
            // Hides the web view's managed child views while the player covers it; the fake
            // callback's hide path calls showAll to restore them.
            if (mWebView != null && mWebView.get() != null && ((WebViewClassic)mWebView.get()).getViewManager() != null) {
                ((WebViewClassic)mWebView.get()).getViewManager().hideAll();
            }
        }
        
        // Checked again because the prereader branch may have cleared it.
        if (mPlayerView != null) {
            mPlayerView.setOnWebPageLoadListener(mOnWebPageLoadListener);
            mPlayerView.setOnFinishListener(mFinishListener);
            mPlayerView.setonTrackListener(mTrackListener);
            mPlayerView.setOnPlayingListener(mOnPlayingListener);
            mPlayerView.setOnPreparedListener(mOnPreparedListener);
            mPlayerView.openFakeVideo("", url);
        }
    }

    public WebViewClassic getWebView() {
        return (WebViewClassic)mWebView.get();
    }

    public void closeFakeVideoPlayer() {
        if (mPlayerView != null) {
            mPlayerView.quit_player();
        }
    }

    public void setLoadUrlError(String err) {
        if (mPlayerView != null) {
            mPlayerView.setLoadWebPageError(err);
        }
    }
    
    /**
     * Stays true from a successful open until replaceFakeVideoPlayer or the fake callback's hide
     * path clears the view.
     */
    public boolean isRunning() {
        return mPlayerView != null;
    }

    public void openVideo(String url, String title) {
        // Without a live web view, nothing is opened and no start time is recorded.
        if (mWebView == null || mWebView.get() == null)
            return;
        AddonUtil.ensureData(((WebViewClassic)mWebView.get()).getWebView().getActivityContext());
        boolean takoEnable = AddonUtil.getAddonSwitchStatus(AddonUtil.KEY_TAKO_VIDEO);
        if (mPlayerView != null) {
            VideoPlayerView.PlayParam param = new VideoPlayerView.PlayParam();
            param.url = url;
            param.originUrl = "";
            param.title = title;
            param.extra = "";
            param.enableDownload = AddonUtil.isEnableVideoDownload((WebViewClassic)mWebView.get());
            param.downloaderInstalled = AddonUtil
                    .isVideoDownloaderInstalled(((WebViewClassic)mWebView.get()).getWebView().getActivityContext());
            // Example: download disabled, downloader not installed and the addon switch on gives a
            // visible button; download disabled with the downloader installed hides it.
            param.canShowDownloadBtn =  param.enableDownload || (!param.downloaderInstalled && takoEnable); 
            param.bubbleShowCount = AddonUtil.getBubbleShowCount((WebViewClassic)mWebView.get());
            param.downloaderUrl = AddonUtil.getAddonDownloadUrl(AddonUtil.KEY_TAKO_VIDEO);
            param.seekPostion = 0;
            param.checkNetType = false;
            param.forceStart = true;
            mPlayerView.openVideo(param, true);
        }
        // Recorded even when no player view exists; OnPrepared uses it to work out how much ad
        // time is left.
        mVideoStartTime = (int) System.currentTimeMillis();
    }

    /**
     * Returns the current view and clears mPlayerView, so isRunning becomes false and a new
     * placeholder can open. The callback is kept for mFakeCallback to forward to. With no view, it
     * returns null and leaves mRealCallback unchanged.
     */
    public VideoPlayerView replaceFakeVideoPlayer(CustomViewCallback cb) {
        VideoPlayerView ref = null;
        if (mPlayerView != null) {
            mRealCallback = cb;
            ref = mPlayerView;
            mPlayerView = null;
        }
        return ref;
    }
    
    /**
     * Given to the chrome client in openFakeVideoPlayer. After a handoff, each method forwards to
     * mRealCallback; before one, it acts on the placeholder player.
     */
    private final CustomViewCallback mFakeCallback = new CustomViewCallback() {
        @Override
        public void onCustomViewHidden() {
            // The ad is hidden and the background loader cleaned on both paths, before forwarding.
            AdvertiseLoader.getInstance().hideAD((WebViewClassic)mWebView.get());
            BackgroundLoader.getInstance().clean();
            if (mRealCallback != null) {
                mRealCallback.onCustomViewHidden();
            } else if (mFakeVideoPlayer != null) {
                // Stops the player and clears it so a later openFakeVideoPlayer can run, then
                // restores the views hidden when it opened.
                mPlayerView.onStop();
                mPlayerView = null;
                if (mWebView != null && mWebView.get() != null) {
                    ((WebViewClassic)mWebView.get()).getViewManager().showAll();
                }
            }
        }

        @Override
        public void onPauseCustomView() {
            if (mRealCallback != null) {
                mRealCallback.onPauseCustomView();
            } else if (mFakeVideoPlayer != null) {
                mPlayerView.onPause();
            }
        }

        @Override
        public void onResumeCustomView() {
            if (mRealCallback != null) {
                mRealCallback.onResumeCustomView();
            } else if (mFakeVideoPlayer != null) {
                mPlayerView.onResume();
            }
        }
    };

    private final OnFinishListener mFinishListener = new OnFinishListener() {
        @Override
        public void OnFinish() {
            // Does nothing once the web view is collected or has no chrome client.
            if (mWebView != null && mWebView.get() != null) {
                WebChromeClient client = ((WebViewClassic) mWebView.get()).getWebChromeClient();
                if (client != null) {
                    client.onHideCustomView();
                }
            }
        }
    };
    
    private final onTrackListener mTrackListener = new onTrackListener() {

        @Override
        public void trackEvent(String category, String action, String label, int value) {
            // Same call as trackEventForce, with false in place of true as the last argument.
            Tracker.track(category, action, label, value, false);
        }

        @Override
        public void trackEventForce(String category, String action, String label, int value) {
            Tracker.track(category, action, label, value, true);
        }
    };
    
    private OnPlayingListener mOnPlayingListener = new OnPlayingListener() {

        @Override
        public void OnPause() {
            // The ad is shown while playback is paused and hidden again in OnResume.
            AdvertiseLoader.getInstance().showAD((WebViewClassic)mWebView.get());
        }

        @Override
        public void OnPlaying(double curTime, int code, double totalTime) {
        }

        @Override
        public void OnPlayStart() {
        }

        @Override
        public void OnResume() {
            AdvertiseLoader.getInstance().hideAD((WebViewClassic)mWebView.get());
        }
    };
    
    private OnPreparedListener mOnPreparedListener = new OnPreparedListener() {

        @Override
        public void OnPrepared(int width, int height, int duration) {
            if (mWebView != null && mWebView.get() != null) {
                if (mVideoStartTime != 0) {
                    // Example: prepared 1200 ms after openVideo gives a delay of 3800, and after
                    // 6000 ms the value of -1000 is clamped to 0. Either way, the ad hides about
                    // five seconds after openVideo.
                    int time = (int) System.currentTimeMillis() - mVideoStartTime;
                    int delay = 5000 - time;
                    if (delay < 0) {
                        delay = 0;
                    }
                    ((WebViewClassic)mWebView.get()).hideAdDelay(delay);
                    // Reset so only the first prepare after each openVideo schedules an ad hide.
                    mVideoStartTime = 0;
                }
            }
        }
    };
    
    private DownloadListner mVideoDownloadListner = new DownloadListner() {
        @Override
        public void OnStartDownload(String uri, String userAgent,
                String contentDisposition, String mimetype) {
            if (mWebView == null || mWebView.get() == null || 
                    ((WebViewClassic)mWebView.get()).getCallbackProxy() == null || ((WebViewClassic)mWebView.get()).getSettings() == null)
                return;
            // The web view's own user agent replaces the one passed in; the content disposition is
            // empty, the mime type fixed and the length 0.
            String userAgentString = ((WebViewClassic)mWebView.get()).getSettings().getUserAgentString();
            ((WebViewClassic)mWebView.get()).getCallbackProxy().onDownloadStart(uri, userAgentString, "", "cachevideo/mp4", 0);
        }
    };
    
    private OnWebPageLoadListener mOnWebPageLoadListener = new OnWebPageLoadListener() {

        @Override
        public void onReloadWebPage() {
            // Retries the failed URL in the background loader, then reloads the placeholder with
            // the URL saved by openFakeVideoPlayer.
            BackgroundLoader.getInstance().reLoadFailedUrl();
            if (mPlayerView != null) {
                mPlayerView.openFakeVideo("", mWebUrl);
            }
        }

    };
}
