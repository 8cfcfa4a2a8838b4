/*
 * Checks that messages posted to WebViewClassic's handler reach its PrivateHandler and turn into
 * settings changes, toasts, chrome-client calls, database rows and clipboard contents. Each test
 * posts a message code with its arguments and idles the main looper so it is handled before the
 * assertions run. A recording WebChromeClient adds a line to heard for each callback, so the tests
 * can check both the order and the number of calls.
 */
package dolphin.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** What the engine posts to WebViewClassic reaches the project's PrivateHandler. */
@RunWith(RobolectricTestRunner.class)
public class PrivateHandlerTest {

    /**
     * Each chrome-client callback appends one line here in arrival order.
     */
    private final List<String> heard = new ArrayList<>();
    private WebViewClassic classic;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Resources are set up before the WebView is built, as the toast text is read from them.
        WebKitResources.setResources(activity, activity.getApplicationInfo().publicSourceDir);
        WebView webView = new WebView(activity);
        classic = WebViewClassic.fromWebView(webView);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void setFullScreen(WebView view, boolean fullScreen) {
                heard.add("fullscreen " + fullScreen);
            }

            @Override
            public void showGameModeAlertDialog(WebView view, boolean gamePage) {
                heard.add("game mode alert");
            }

            @Override
            public void showDownloadFlashPluginDialog(WebView view) {
                heard.add("flash plugin dialog");
            }
        });
    }

    /** The engine's part: it posts message what with its arguments. */
    private void post(int what, int arg1, Object obj) {
        // arg2 is always 0; the idle delivers the message on the main looper before the call
        // returns.
        classic.mHandler.obtainMessage(what, arg1, 0, obj).sendToTarget();
        shadowMainLooper().idle();
    }

    @Test
    public void flashFullscreenToastShowsAtMostThreeTimesAndForcesGameModeMeanwhile() {
        // Clearing the stored count makes the toast limit start again from zero.
        classic.getWebViewDataBase().setEngineConfigure("flash_fullscreen_toast_count", null);
        classic.getSettings().setFlashFullscreenModeEnabled(true);
        // A focused flash node with flash fullscreen mode enabled is the case this message acts
        // on.
        classic.mFocusedNode = new WebViewCore$WebKitHitTest();
        classic.mFocusedNode.mIsFlash = true;
        // Four rounds of entering and leaving: the first three show the toast and the fourth does
        // not, leaving the stored count at 3.
        for (int i = 0; i < 4; i++) {
            // Entering fullscreen turns game mode on, and leaving it turns game mode off again.
            post(154, 0, Boolean.TRUE);
            assertTrue(classic.getSettings().getFlashGameModeEnabled());
            post(154, 0, Boolean.FALSE);
            assertFalse(classic.getSettings().getFlashGameModeEnabled());
        }
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(classic.mContext.getString(R$string.enter_flash_fullscreen),
                ShadowToast.getTextOfLatestToast());
        assertEquals("3", classic.getWebViewDataBase()
                .getEngineConfigure("flash_fullscreen_toast_count"));
        // Only the first two lines are checked: the first round's enter and leave.
        assertEquals("fullscreen true", heard.get(0));
        assertEquals("fullscreen false", heard.get(1));
    }

    @Test
    public void alertsFindCountsCredentialsClipboardAndScreenOn() {
        // Two posts of 153 give a single game mode alert, since heard ends up holding exactly one
        // alert and one flash dialog.
        post(153, 0, null);
        post(153, 0, null);
        post(160, 0, null);
        assertEquals(List.of("game mode alert", "flash plugin dialog"), heard);

        int[] counts = new int[2];
        // Records the index and count that the find result hands to the listener.
        classic.mFindListener = (index, count, done) -> {
            counts[0] = index;
            counts[1] = count;
        };
        classic.mFindRequest = new WebViewCore$FindAllRequest();
        classic.mFindRequest.mMatchIndex = 2;
        classic.mFindRequest.mMatchCount = 7;
        // The request's match index 2 and count 7 reach the listener unchanged.
        post(126, 0, classic.mFindRequest);
        assertEquals(2, counts[0]);
        assertEquals(7, counts[1]);

        List<Integer> replies = new ArrayList<>();
        Handler reply = new Handler(Looper.getMainLooper(), m -> replies.add(m.what));
        // Message 1 carries the reply message as obj and the credentials in its data bundle.
        Message remember = classic.mHandler.obtainMessage(1, reply.obtainMessage(41));
        remember.getData().putString("host", "http://site.test");
        remember.getData().putString("username", "ann");
        remember.getData().putString("password", "pw");
        remember.sendToTarget();
        shadowMainLooper().idle();
        // The credentials are stored in the password table under their host.
        Cursor row = classic.getWebViewDataBase().mDatabase.rawQuery(
                "SELECT username, password FROM password WHERE host = ?",
                new String[] {"http://site.test"});
        assertTrue(row.moveToFirst());
        assertEquals("ann", row.getString(0));
        assertEquals("pw", row.getString(1));
        row.close();
        // The reply message is sent exactly once.
        assertEquals(List.of(41), replies);

        // Message 141 puts its text on the primary clip.
        post(141, 0, "copied text");
        ClipboardManager clipboard = (ClipboardManager) classic.mContext
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Message 136 with arg1 1 keeps the screen on.
        post(136, 1, null);
        assertTrue(classic.getView().getKeepScreenOn());
    }
}
