/*
 * Drives FlashBrowserActivity under Robolectric against a local HTTP server on a free loopback
 * port, which serves two small pages and records each request's user agent. A latch can hold
 * responses back, so a test can check the screen while a page is still loading. Asynchronous
 * results are awaited by polling the main looper. The tests cover local flash files, page loads
 * and errors, flash found in a page, menu actions and stored preferences, JavaScript dialogs, the
 * page video player, certificate errors and the debug input. tearDown destroys every activity the
 * tests started and stops the server.
 */
package com.PelriRex.FlashPlugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.PelriRex.FlashPlugins.util.FavoritesStore;
import com.mimeren.player.VideoPlayerView;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import dolphin.webkit.BackgroundLoaderTest;
import dolphin.webkit.HTML5FakeVideoPlayer;
import dolphin.webkit.JsPromptResult;
import dolphin.webkit.JsResult;
import dolphin.webkit.WebViewClassic;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** The player screen over the engine stand-in; pages come from a loopback server or the app's. */
@RunWith(RobolectricTestRunner.class)
public class FlashBrowserActivityTest {
    /**
     * Holds two flash references, an embed src relative to the page and an object data path from
     * the root, next to an image. The flash test expects only the two .swf URLs, resolved against
     * the server's base.
     */
    private static final String PAGE = "<html><head><title>Page One</title></head><body>"
            + "<embed src=\"game.swf\"><object data=\"/b.swf\"></object><img src=\"a.png\"></body></html>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String base;
    /**
     * Server threads append to this while the test thread reads it, so it needs a list that is
     * safe to use across threads.
     */
    private final List<String> agents = new CopyOnWriteArrayList<>();
    /**
     * serve() waits on this latch before it answers. A test that sets a count of 1 sees the page
     * mid-load until it counts down; the default count of 0 lets every request through at once.
     */
    private volatile CountDownLatch gate = new CountDownLatch(0);
    /**
     * Every activity started here, so tearDown can close those a test left open.
     */
    private final List<ActivityController<FlashBrowserActivity>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port. The second 0 asks for the default backlog.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws java.io.IOException {
        // Recorded before the gate wait, so a request counts as soon as it arrives, even while
        // held.
        agents.add(exchange.getRequestHeaders().getFirst("User-Agent"));
        try {
            gate.await();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        String path = exchange.getRequestURI().getPath();
        String body = path.equals("/page") ? PAGE
                : path.equals("/plain") ? "<html><title>Plain</title></html>" : null;
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        // /page and /plain get 200 with their bodies. Any other path gets 404, and the length -1
        // tells HttpServer there is no body.
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @After
    public void tearDown() {
        for (ActivityController<FlashBrowserActivity> controller : controllers) {
            // An activity the test already finished and destroyed is not driven through the
            // lifecycle again.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Starts the screen with url as the intent data and runs it through setup (create, start,
     * resume). The "local" extra is set only for the file paths of the local flash test.
     */
    private FlashBrowserActivity start(String url, boolean local) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                FlashBrowserActivity.class).setData(Uri.parse(url));
        if (local) {
            intent.putExtra("local", true);
        }
        ActivityController<FlashBrowserActivity> controller =
                Robolectric.buildActivity(FlashBrowserActivity.class, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private static SharedPreferences env() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("env", Context.MODE_PRIVATE);
    }

    /**
     * Polls up to 1000 times, 10 ms apart (about 10 seconds). Each round idles the main looper, so
     * callbacks that other threads posted there can run. If the condition still fails, the final
     * assertTrue fails the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowMainLooper().idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits until the page at url has started and finished. */
    private static void awaitPage(FlashBrowserActivity a, String url) throws InterruptedException {
        // Both checks are needed. The URL text is set as soon as a load starts, so it alone would
        // pass mid-load, and the hidden progress bar alone could be left over from the previous
        // page.
        await(() -> a.urlView.getText().toString().equals(url)
                && a.loadingProgress.getVisibility() == View.GONE);
    }

    private static AlertDialog latestDialog() {
        // The AlertDialog shown most recently in this test, or null if none has been shown.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling lets the work a button posts to the main thread finish before the test goes on.
        shadowMainLooper().idle();
    }

    /** Clicks the view of the menu whose text is the string res. */
    private static boolean clickText(View view, String text) {
        // Searches depth-first and clicks the first TextView whose text equals text. It returns
        // false when no view matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void clickMenu(FlashBrowserActivity a, int text) {
        // The back key opens the menu dialog. Its controller_alpha seek bar is only a way into
        // that dialog, whose root view holds every menu entry.
        a.onBackPressed();
        View menu = latestDialog().findViewById(R.id.controller_alpha).getRootView();
        assertTrue(clickText(menu, a.getString(text)));
        shadowMainLooper().idle();
    }

    private static int flashButtonRes(FlashBrowserActivity a) {
        // The resource the flash button's drawable was made from, which tells flash_yes from
        // flash_no.
        return shadowOf(a.flashButton.getDrawable()).getCreatedFromResId();
    }

    private static String read(InputStream in) throws java.io.IOException {
        try (InputStream stream = in) {
            // ISO-8859-1 maps each byte to exactly one char, so binary content compares exactly:
            // the bytes 'F','W','S',9 read as "FWS\t".
            return new String(stream.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    @Test
    public void localFlashLoadsItsLoaderPageThroughTheAppServerElseAsFile() throws Exception {
        // The file is put in the games folder of external storage, which the test expects the
        // app's own server to serve.
        File games = new File(Environment.getExternalStorageDirectory(), "games");
        games.mkdirs();
        File swf = new File(games, "game.swf");
        Files.write(swf.toPath(), new byte[] {'F', 'W', 'S', 9});
        FlashBrowserActivity a = start(swf.getPath(), true);
        String folder = "http://localhost:7001/games";
        await(() -> a.loadingProgress.getVisibility() == View.GONE);

        // The loader page is expected in the served folder, with the rest of the address after
        // '#'. Only the swf is collected as flash.
        assertTrue(a.webView.getUrl(), a.webView.getUrl().startsWith(folder + "/flash_loader.html#"));
        assertEquals(new HashSet<>(Arrays.asList(folder + "/game.swf")), a.flashUrls);
        assertEquals(View.GONE, a.findViewById(R.id.tool_bar).getVisibility());
        // With no stored preference, the generated loader page asks for low quality. The swf
        // itself is served byte for byte.
        assertTrue(read(new URL(folder + "/flash_loader.html").openStream()).contains("quality=\"low\""));
        assertEquals("FWS\t", read(new URL(folder + "/game.swf").openStream()));

        File outside = tmp.newFile("game.swf"); // outside the server's folder: loads as a file
        FlashBrowserActivity c = start(outside.getPath(), true);
        await(() -> c.loadingProgress.getVisibility() == View.GONE);
        assertTrue(c.webView.getUrl().startsWith("file://" + tmp.getRoot().getPath() + "/flash_loader.html#"));

        // With isServer false, even a file in the served folder loads as a file URL. The stored
        // quality "high" is written into the loader file next to the swf.
        env().edit().putBoolean("isServer", false).putString("quality", "high").commit();
        FlashBrowserActivity b = start(swf.getPath(), true);
        await(() -> b.loadingProgress.getVisibility() == View.GONE);
        assertTrue(b.webView.getUrl().startsWith("file://" + games.getPath() + "/flash_loader.html#"));
        assertTrue(read(new FileInputStream(new File(games, "flash_loader.html")))
                .contains("quality=\"high\""));
    }

    @Test
    public void startedWithoutAnAddressSaysSoAndCloses() {
        // No data in the intent: onCreate shows no_flash and finishes.
        ActivityController<FlashBrowserActivity> controller = Robolectric.buildActivity(
                FlashBrowserActivity.class, new Intent(RuntimeEnvironment.getApplication(), FlashBrowserActivity.class));
        assertTrue(controller.create().get().isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_flash), ShadowToast.getTextOfLatestToast());
        controller.destroy(); // Android calls onDestroy alone after a finish in onCreate
    }

    @Test
    public void webPageLoadsAsDesktopShowingUrlProgressTitleOrTheError() throws Exception {
        // Holds every response, so the state right after the load starts can be checked.
        gate = new CountDownLatch(1);
        FlashBrowserActivity a = start(base + "/page", false);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tool_bar).getVisibility());
        assertEquals(base + "/page", a.urlView.getText().toString());
        assertEquals(View.VISIBLE, a.loadingProgress.getVisibility());
        // The progress the screen shows before any response has arrived.
        assertEquals(16, a.loadingProgress.getProgress());

        gate.countDown();
        awaitPage(a, base + "/page");
        assertEquals(100, a.loadingProgress.getProgress());
        assertEquals("Page One", ShadowToast.getTextOfLatestToast());
        // The first request carries the default user agent, which the test expects to contain this
        // version text.
        assertTrue(agents.get(0).contains("Chrome/11"));

        // Request code 1 with a "url" extra is how an address comes back from InputActivity (see
        // the tool bar test), and the screen loads it.
        a.onActivityResult(1, FlashBrowserActivity.RESULT_OK, new Intent().putExtra("url", base + "/missing"));
        await(() -> latestDialog() != null);
        String message = shadowOf(latestDialog()).getMessage().toString();
        // The 404 shows an error dialog whose message starts with the error code and ends with the
        // failing URL.
        assertTrue(message, message.startsWith("Code:-14") && message.endsWith("URL:" + base + "/missing"));
    }

    @Test
    public void flashInThePageIsListedForDownloadOrPreview() throws Exception {
        FlashBrowserActivity a = start(base + "/plain", false);
        awaitPage(a, base + "/plain");
        a.findViewById(R.id.flash_button).performClick();
        // On a page without flash, the flash button only shows a toast.
        assertEquals(a.getString(R.string.no_flash_in_page), ShadowToast.getTextOfLatestToast());

        a.onActivityResult(1, FlashBrowserActivity.RESULT_OK, new Intent().putExtra("url", base + "/page"));
        awaitPage(a, base + "/page");
        // Both flash references are collected as absolute URLs, and the button switches to
        // flash_yes.
        assertEquals(new HashSet<>(Arrays.asList(base + "/game.swf", base + "/b.swf")), a.flashUrls);
        assertEquals(R.drawable.flash_yes, flashButtonRes(a));

        clickMenu(a, R.string.download_flash);
        ListView list = latestDialog().findViewById(R.id.flash_list);
        // The row is looked up through the adapter, because the order of the set is not fixed.
        int game = a.flashListAdapter.getPosition(base + "/game.swf");
        shadowOf(list).performItemClick(game);
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        DownloadManager downloads = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        // The positive button of the dialog that the row opens queues a DownloadManager request
        // for that URL.
        assertEquals(Uri.parse(base + "/game.swf"), shadowOf(shadowOf(downloads).getRequest(0)).getUri());

        shadowOf(list).performItemClick(game);
        // The negative button opens the swf in a new player screen instead.
        click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(FlashBrowserActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(base + "/game.swf", preview.getDataString());

        // A file URL added by hand. Its row shows not_working_for_local_file instead of the
        // download dialog.
        a.flashUrls.add("file:///sdcard/local.swf");
        a.findViewById(R.id.flash_button).performClick();
        shadowOf(list).performItemClick(a.flashListAdapter.getPosition("file:///sdcard/local.swf"));
        assertEquals(a.getString(R.string.not_working_for_local_file), ShadowToast.getTextOfLatestToast());

        a.onActivityResult(1, FlashBrowserActivity.RESULT_OK, new Intent().putExtra("url", base + "/plain"));
        awaitPage(a, base + "/plain");
        // Loading a page without flash empties the set and turns the button back to flash_no.
        assertTrue(a.flashUrls.isEmpty());
        assertEquals(R.drawable.flash_no, flashButtonRes(a));
    }

    @Test
    public void toolBarUrlOpensInputWhoseAddressLoadsHere() throws Exception {
        FlashBrowserActivity a = start(base + "/plain", false);
        awaitPage(a, base + "/plain");
        // Tapping the URL starts InputActivity for a result, prefilled with the current address.
        a.urlView.performClick();
        ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(InputActivity.class.getName(), sent.intent.getComponent().getClassName());

        InputActivity input = Robolectric.buildActivity(InputActivity.class, sent.intent).setup().get();
        assertEquals(base + "/plain", ((EditText) input.findViewById(R.id.url)).getText().toString());
        ((EditText) input.findViewById(R.id.url)).setText(base + "/page");
        // Go hands the typed address back as the result and finishes InputActivity.
        input.clickGo(null);
        assertTrue(input.isFinishing());
        // Delivers InputActivity's result to this activity's onActivityResult, so the new address
        // loads here.
        shadowOf(a).receiveResult(sent.intent, shadowOf(input).getResultCode(),
                shadowOf(input).getResultIntent());
        awaitPage(a, base + "/page");
        assertEquals(base + "/page", a.webView.getUrl());
    }

    @Test
    public void menuNavigatesSwitchesAgentCallsThePageAndAddsFavourites() throws Exception {
        gate = new CountDownLatch(1);
        FlashBrowserActivity a = start(base + "/plain", false);
        // While the page is still held back, adding a favourite only shows a toast. After the page
        // finishes, its title and URL are stored.
        clickMenu(a, R.string.add_favorite);
        assertEquals("Page Not Ready!", ShadowToast.getTextOfLatestToast());
        gate.countDown();
        awaitPage(a, base + "/plain");
        clickMenu(a, R.string.add_favorite);
        List<Favorite> favorites = new ArrayList<>();
        FavoritesStore.loadFavorites(a, favorites);
        assertEquals("Plain", favorites.get(0).title);
        assertEquals(base + "/plain", favorites.get(0).url);

        a.onActivityResult(1, FlashBrowserActivity.RESULT_OK, new Intent().putExtra("url", base + "/page"));
        awaitPage(a, base + "/page");
        // The tool bar's back and forward buttons are found by their text and move through the two
        // loaded pages.
        clickText(a.findViewById(R.id.tool_bar), a.getString(R.string.back));
        awaitPage(a, base + "/plain");
        clickText(a.findViewById(R.id.tool_bar), a.getString(R.string.forward));
        awaitPage(a, base + "/page");

        // Counting requests shows that refresh and the user agent switch each cause exactly one
        // new request.
        int requests = agents.size();
        clickMenu(a, R.string.refresh);
        await(() -> agents.size() == requests + 1);
        clickMenu(a, R.string.user_agent);
        assertTrue(ShadowToast.showedToast(a.getString(R.string.show_as_mobile_site)));
        await(() -> agents.size() == requests + 2);
        // After the switch, the reload sends a user agent that contains "Mobile".
        assertTrue(agents.get(requests + 1).contains("Mobile"));

        clickMenu(a, R.string.zoom);
        // Cleared so that only the three zoom actions are in the log. Each one runs a javascript:
        // URL in the page, which the engine logs under WebViewClassic.
        ShadowLog.clear();
        View zoomMenu = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        zoomMenu.findViewById(R.id.menu_zoom_flash_bigger).performClick();
        zoomMenu.findViewById(R.id.menu_zoom_flash_smaller).performClick();
        clickText(zoomMenu, a.getString(R.string.full_screen));
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WebViewClassic")) {
            calls.add(item.msg);
        }
        assertEquals(Arrays.asList("page runs javascript:zoomIn()", "page runs javascript:zoomOut()",
                "page runs javascript:fullScreen()"), calls);
    }

    @Test
    public void menuKeyboardGamepadTransparencyAndCloseAreRemembered() throws Exception {
        FlashBrowserActivity a = start(base + "/plain", false);
        clickMenu(a, R.string.keyboard);
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard menu entry shows the soft keyboard.
        assertTrue(shadowOf(imm).isSoftInputVisible());

        clickMenu(a, R.string.hide_gamepad);
        assertEquals(View.INVISIBLE, a.gameController.getVisibility());
        // Hiding the gamepad makes it invisible and stores hide_game_pad, and the next activity
        // reads the flag.
        assertTrue(env().getBoolean("hide_game_pad", false));

        a.onBackPressed();
        SeekBar bar = latestDialog().findViewById(R.id.controller_alpha);
        bar.setProgress(4);
        // Only onStopTrackingTouch stores the alpha, so the test calls it after setProgress, as
        // the end of a drag would.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(4, env().getInt("controller_alpha", 0));

        // A fresh activity starts with the stored hidden gamepad and alpha 4. Toggling again shows
        // the pad and clears the flag.
        FlashBrowserActivity b = start(base + "/plain", false);
        assertEquals(View.INVISIBLE, b.gameController.getVisibility());
        assertEquals(4, b.controllerAlpha);
        clickMenu(b, R.string.hide_gamepad);
        assertEquals(View.VISIBLE, b.gameController.getVisibility());
        assertFalse(env().getBoolean("hide_game_pad", true));

        clickMenu(b, R.string.close);
        assertEquals(b.getString(R.string.exit_player), shadowOf(latestDialog()).getMessage().toString());
        // Close asks for confirmation with exit_player, and the positive button finishes the
        // screen.
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(b.isFinishing());
    }

    @Test
    public void pageDialogsAnswerTheEngine() throws Exception {
        FlashBrowserActivity a = start(base + "/plain", false);
        // A chrome client made directly over the activity. Each JavaScript dialog writes its
        // answer into the JsResult it was given.
        FlashChromeClient chrome = new FlashChromeClient(a);
        JsResult alert = new JsResult();
        assertTrue(chrome.onJsAlert(a.webView, base, "hello", alert));
        assertEquals("hello", shadowOf(latestDialog()).getMessage().toString());
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Boolean.TRUE, alert.getResult());

        JsResult confirm = new JsResult();
        chrome.onJsConfirm(a.webView, base, "sure?", confirm);
        click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Boolean.FALSE, confirm.getResult());

        JsPromptResult prompt = new JsPromptResult();
        chrome.onJsPrompt(a.webView, base, "name?", "guest", prompt);
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        // Confirming a prompt left untouched returns its default value.
        assertEquals("guest", prompt.getStringResult());
        JsPromptResult typed = new JsPromptResult();
        chrome.onJsPrompt(a.webView, base, "name?", "guest", typed);
        ((EditText) shadowOf(latestDialog()).getView()).setText("Ann");
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Ann", typed.getStringResult());

        // The back key or a touch outside cancels each dialog, and the page gets its answer.
        JsResult dismissed = new JsResult();
        chrome.onJsAlert(a.webView, base, "hello", dismissed);
        latestDialog().cancel();
        JsResult unconfirmed = new JsResult();
        chrome.onJsConfirm(a.webView, base, "sure?", unconfirmed);
        latestDialog().cancel();
        JsPromptResult unanswered = new JsPromptResult();
        chrome.onJsPrompt(a.webView, base, "name?", "guest", unanswered);
        latestDialog().cancel();
        // Runs the cancel handlers. Each canceled dialog answers FALSE, the prompt included.
        shadowMainLooper().idle();
        assertEquals(Boolean.FALSE, dismissed.getResult());
        assertEquals(Boolean.FALSE, unconfirmed.getResult());
        assertEquals(Boolean.FALSE, unanswered.getResult());
    }

    @Test
    public void pageVideoPlayerShowsOverTheScreenUntilItsQuit() throws Exception {
        BackgroundLoaderTest.startWebCoreThread();
        FlashBrowserActivity a = start(base + "/plain", false);
        awaitPage(a, base + "/plain");
        HTML5FakeVideoPlayer player = HTML5FakeVideoPlayer.getInstance();
        ViewGroup content = a.findViewById(android.R.id.content);
        // Runs twice to show that the player opens again after a quit. Each time it is added as
        // the last child of the content view, and quit removes it and stops the player.
        for (int open = 0; open < 2; open++) {
            player.openFakeVideoPlayer(a, WebViewClassic.fromWebView(a.webView), "", base + "/plain");
            View shown = content.getChildAt(content.getChildCount() - 1);
            assertTrue(shown instanceof VideoPlayerView);
            shown.findViewById(com.mimeren.player.R.id.btn_quit).performClick();
            shadowMainLooper().idle();
            assertEquals(null, shown.getParent());
            assertFalse(player.isRunning());
        }
    }

    @Test
    public void untrustedCertificateAsksThenLoadsOnYes() throws Exception {
        File keys = new File(tmp.getRoot(), "keys.p12");
        // Uses the keytool of the running JDK to make a self-signed RSA key for CN=localhost in a
        // PKCS12 file. The test needs exit code 0.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-alias", "a", "-keyalg", "RSA", "-dname", "CN=localhost",
                "-keystore", keys.getPath(), "-storepass", "secret", "-storetype", "PKCS12")
                .inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, "secret".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "secret".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Null trust managers and null random select the defaults. The server only needs its key
        // managers.
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::serve);
        https.start();
        try {
            String url = "https://127.0.0.1:" + https.getAddress().getPort() + "/plain";
            FlashBrowserActivity a = start(url, false);
            // The self-signed certificate makes the screen ask with ssl_error_msg. The positive
            // button continues, and the page loads with its title.
            await(() -> latestDialog() != null);
            assertEquals(a.getString(R.string.ssl_error_msg), shadowOf(latestDialog()).getMessage().toString());
            click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
            awaitPage(a, url);
            assertEquals("Plain", a.webView.getTitle());
        } finally {
            // Stopped even when an assertion fails, so the server does not outlive the test.
            https.stop(0);
        }
    }

    @Test
    public void tenMenuPressesOpenTheDebugInputWhoseGoLoadsIt() throws Exception {
        FlashBrowserActivity a = start(base + "/plain", false);
        awaitPage(a, base + "/plain");
        // Nine menu presses open nothing. The tenth opens an input prefilled with "javascript:",
        // and its positive button loads the typed address.
        for (int i = 0; i < 9; i++) {
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        }
        assertEquals(null, latestDialog());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        EditText text = (EditText) shadowOf(latestDialog()).getView();
        assertEquals("javascript:", text.getText().toString());
        text.setText(base + "/page");
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        awaitPage(a, base + "/page");
        assertEquals("Page One", a.webView.getTitle());
    }

    @Test
    public void orientationVibrationAndAdFollowThePreferences() throws Exception {
        // Orientation 1 is expected to give portrait. The vibrator is off, and AD_TIME set to now
        // keeps the ad hidden.
        env().edit().putInt("orientation", 1).putBoolean("isVibrator", false)
                .putLong("AD_TIME", System.currentTimeMillis()).commit();
        FlashBrowserActivity a = start(base + "/plain", false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertEquals(View.GONE, a.findViewById(R.id.adView).getVisibility());
        Vibrator vibrator = (Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE);
        // A game key press vibrates only while isVibrator is true.
        a.pressKey(KeyEvent.KEYCODE_Z);
        assertFalse(shadowOf(vibrator).isVibrating());

        env().edit().putInt("orientation", 2).putBoolean("isVibrator", true).putLong("AD_TIME", 0).commit();
        // Pausing and resuming rereads the orientation and vibration preferences. The ad is
        // checked on a freshly started activity, where AD_TIME 0 shows it.
        controllers.get(0).pause().resume();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        a.pressKey(KeyEvent.KEYCODE_Z);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(View.VISIBLE, start(base + "/plain", false).findViewById(R.id.adView).getVisibility());
    }
}
