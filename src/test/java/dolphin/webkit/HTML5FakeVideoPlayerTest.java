/*
 * Drives HTML5FakeVideoPlayer, a singleton, on a WebViewClassic whose chrome client places the
 * custom view as the activity's content and records a request to hide it. A fake media entry lets
 * the player prepare the video. The test calls the player's surface callbacks by hand to stand in
 * for a real window, then checks that the video plays and shows its title. It also checks that the
 * download button passes the video to the page's download listener and that the quit button asks
 * for the view to be hidden. After the test, the static player view and the addon data are reset.
 */
package dolphin.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimeren.player.R;
import com.mimeren.player.VideoPlayerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** HTML5FakeVideoPlayer shows the video player as the engine's custom view over the page. */
@RunWith(RobolectricTestRunner.class)
public class HTML5FakeVideoPlayerTest {
    /**
     * The page URL is used only as an argument, and the video URL is matched by the fake media
     * entry.
     */
    private static final String PAGE = "http://127.0.0.1/page.html";
    private static final String VIDEO = "http://127.0.0.1/clip.mp4";

    /**
     * The custom view the player showed; the checks look it up through its resource ids.
     */
    private View shown;
    private boolean hideAsked;

    @After
    public void startLaterTestsAsANewProcess() throws Exception {
        // Only one fake player lives in a process (the engine would have hidden this one), and
        // AddonUtil reads its data once per process.
        HTML5FakeVideoPlayer.mPlayerView = null;
        JniUtilTest.forgetAddonData();
    }

    /**
     * Depth-first search that returns the first SurfaceView in the tree, or null when there is
     * none.
     */
    private static SurfaceView surfaceIn(View view) {
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SurfaceView found = surfaceIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void opensThePlayerOverThePagePlaysTheVideoAndPassesItsDownloadOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebKitResources.setResources(activity, activity.getApplicationInfo().publicSourceDir);
        WebView webView = new WebView(activity);
        WebViewClassic page = WebViewClassic.fromWebView(webView);
        // The engine's part: the custom view goes over the page; hiding it is only asked.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                shown = view;
                activity.setContentView(view);
            }

            @Override
            public void onHideCustomView() {
                hideAsked = true;
            }
        });
        List<String> downloads = new ArrayList<>();
        // Each download is recorded as its URL and mimetype, so the type the player passes on can
        // be checked.
        page.setDownloadListener((url, agent, disposition, mimetype, length) -> downloads.add(url + " " + mimetype));
        page.getSettings().setEnableVideoCache(true);
        PackageInfo downloader = new PackageInfo();
        downloader.packageName = AddonUtil.NEW_VIDEO_DOWNLOADER_PACKAGE_NAME;
        // With the downloader package installed and the video cache enabled, the download arrives
        // with the type "cachevideo/mp4", as checked below.
        shadowOf(activity.getPackageManager()).installPackage(downloader);
        // The fake media lasts 100000 ms and takes 100 ms to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(VIDEO), null),
                new ShadowMediaPlayer.MediaInfo(100_000, 100));

        HTML5FakeVideoPlayer player = HTML5FakeVideoPlayer.getInstance();
        player.openFakeVideoPlayer(activity, page, "", PAGE);
        assertTrue(player.isRunning());
        assertTrue(shown instanceof VideoPlayerView);
        // Before any video is chosen the player shows its loading text.
        assertEquals("Loading...", ((TextView) shown.findViewById(R.id.progress_info_text)).getText().toString());

        // The page's video is found; its surface comes up as the window shows it.
        player.openVideo(VIDEO, "Clip");
        SurfaceHolder holder = surfaceIn(shown).getHolder();
        // Without a real window no surface is ever created, so every callback the fake holder
        // registered is told about it by hand.
        for (SurfaceHolder.Callback callback : shadowOf(surfaceIn(shown)).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Advancing 200 ms covers the 100 ms preparation, so playback has begun.
        shadowMainLooper().idleFor(Duration.ofMillis(200));
        assertTrue(((VideoPlayerView) shown).isPlaying());
        assertEquals("Clip", ((TextView) shown.findViewById(R.id.text_title)).getText().toString());

        shown.findViewById(R.id.btn_download).performClick();
        // The download button passes the video on to the page's download listener.
        assertEquals(List.of(VIDEO + " cachevideo/mp4"), downloads);

        shown.findViewById(R.id.btn_quit).performClick();
        // Quit only asks the chrome client to hide the view; the player does not remove it itself.
        assertTrue(hideAsked);
    }
}
