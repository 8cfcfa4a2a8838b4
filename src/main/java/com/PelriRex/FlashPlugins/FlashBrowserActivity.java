/*
 * Hosts a web page or a local swf file in a full-screen web view, with an on-screen gamepad
 * (GController) drawn over it that turns touches into key events for the page. onCreate reads the
 * URL from the intent, builds the web view, gamepad, popup and ad, then hands the URL to openUrl,
 * which chooses between loading it directly and writing a loader page for a local swf. Menus are
 * built lazily, cached in fields and toggled by later calls. Gamepad editing shares state across
 * calls: clickEditItem records editedDirection and opens the key grid, and onItemClick then
 * applies the chosen key to gameController.selected. Profiles load from and save to
 * JoystickDatabase.
 */
package com.PelriRex.FlashPlugins;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.PelriRex.FlashPlugins.util.AdRequests;
import com.PelriRex.FlashPlugins.util.FavoritesStore;
import com.PelriRex.FlashPlugins.util.ImageUtils;
import com.PelriRex.FlashPlugins.util.JoystickDatabase;
import com.PelriRex.FlashPlugins.util.LoaderWriter;
import com.PelriRex.FlashPlugins.util.ToastHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import dolphin.webkit.WebKitResources;
import dolphin.webkit.WebSettings;
import dolphin.webkit.WebView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The activity is itself the item-click listener for both the color grid and the key grid, and it
 * is registered with the gamepad through setListeners(this, this) so that accept, pressKey and
 * releaseKey receive the gamepad's events.
 */
@SuppressLint("InflateParams")
public class FlashBrowserActivity extends AppCompatActivity implements AdapterView.OnItemClickListener,
        BooleanCallback, IntCallback {
    // Pad direction being edited: 0 up, 1 down, 2 left, 3 right
    private int editedDirection;
    ImageView flashButton;
    Profile currentProfile;
    private Button btnKeyDown;
    private Button btnKeyRight;
    private Button btnKeyUp;
    private Button btnKeyLeft;
    TextView urlView;
    private GridView colorGrid;
    private ArrayAdapter colorAdapter;
    private AlertDialog colorDialog;
    private ArrayAdapter keyAdapter;
    private GridView keyGrid;
    private AlertDialog keyDialog;
    WebView webView;
    private View toolBar;
    ProgressBar loadingProgress;
    /**
     * Holds the result of app.startServer() in onCreate, and onDestroy stops the server only when
     * this is true.
     */
    private boolean stopServerOnDestroy;
    private App app;
    /**
     * Read from the "isServer" preference (default true); loadLocalFlash uses it to serve loader
     * pages over the local server instead of as file URLs.
     */
    private boolean isServer;
    /**
     * Raw set of URL strings; onCreate creates it empty, clickDownloadFlash checks its size and
     * showFlashListDialog lists its entries.
     */
    HashSet flashUrls;
    ArrayAdapter flashListAdapter;
    private AlertDialog flashListDialog;
    private boolean isDesktopSite;
    private PopupWindow popupWindow;
    /**
     * Placeholder sizes; initGamePad replaces both from the screen's short side before any use,
     * and the edit menu then grows or shrinks them.
     */
    private int gamepadSize = 240;
    private int buttonSize = 120;
    GController gameController;
    boolean sslErrorAccepted;
    /**
     * Transparency step from the "controller_alpha" preference and the menu seek bar;
     * updateGamePadAlpha maps it to an alpha, where 0 is fully opaque.
     */
    int controllerAlpha;
    /**
     * Vibrator pattern in milliseconds: wait 5, then vibrate for 15; pressKey plays it once with
     * repeat index -1.
     */
    private long[] vibratePattern = {5, 15};
    private AdView adView;
    private AlertDialog menuDialog;
    private boolean vibrationEnabled;
    private Vibrator vibrator;
    /**
     * The platform view behind webView; it is added to the layout and receives the key events from
     * the gamepad.
     */
    private View webViewImpl;
    FlashBrowserActivity activity;
    /**
     * Prefills the debug input dialog when it is not empty.
     */
    String currentUrl;
    ArrayAdapter profileAdapter;
    AlertDialog profileDialog; // The profile selector
    private String desktopUserAgent = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/534.24 (KHTML, like Gecko) Chrome/11.0.696.34 Safari/534.24";
    private String mobileUserAgent = "Mozilla/5.0 (Android; Mobile; rv:23.0) Gecko/23.0 Firefox/23.0";
    /**
     * Chooses whether the toolbar starts hidden and which menu layout toggleMenu inflates the
     * first time it runs.
     */
    private boolean isLocal = false;
    private AdapterView.OnItemClickListener itemClickListener = new ProfileSelectListener(this);
    /**
     * Countdown of menu-key presses; onKeyDown opens the debug dialog when it reaches zero and
     * then sets it back to 10.
     */
    private int menuPressCount = 10;

    /**
     * Prefills the current URL, or a bare "javascript:" prefix when there is none, so a URL or
     * script can be typed and loaded.
     */
    private void showDebugInputDialog() {
        EditText editText = new EditText(this);
        editText.setMaxLines(6);
        if (!TextUtils.isEmpty(currentUrl)) {
            editText.setText(currentUrl);
        } else {
            editText.setText("javascript:");
        }
        editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The listener is attached to the positive button after show(), which stops the dialog
        // from closing by itself on click, so UrlGoListener controls what happens next.
        View.OnClickListener listener = new UrlGoListener(this, editText);

        new AlertDialog.Builder(this).setTitle("Debug").setMessage("Input something...")
                .setView(editText).setPositiveButton(getString(R.string.open_web_go), null)
                .setNegativeButton(getString(R.string.cancel), null).show()
                .getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(listener);
    }

    /**
     * Shows the given content in the shared popup at the left, vertically centered, in the window
     * holding the gamepad.
     */
    private void showPopup(View contentView) {
        // A popup that is already showing is not moved or reshown, so it is dismissed first to
        // make the new content appear.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow.setContentView(contentView);
        popupWindow.showAtLocation(gameController, Gravity.LEFT | Gravity.CENTER_VERTICAL, 0, 0);
    }

    private void openUrl(String url) {
        if (url.startsWith("file://")) {
            url = url.substring(7);
        }
        // The lowercased copy is used only for the checks, so "A.SWF" matches while the original
        // case of the path is kept for loading.
        String low = url.toLowerCase(Locale.US);
        if (low.startsWith("/")) {
            if (low.endsWith("swf")) {
                loadLocalFlash(url);
            } else {
                loadUrl(url, true);
            }
        } else {
            loadUrl(url, false);
        }
    }

    /**
     * Stops any load in progress first. Local URLs get "#" plus the current time in milliseconds,
     * so each local load has a distinct URL, for example "/sdcard/x.html#<millis>".
     */
    void loadUrl(String url, boolean local) {
        webView.stopLoading();
        if (local) {
            webView.loadUrl(url + "#" + System.currentTimeMillis());
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Loads a "javascript:" URL that calls a function of the current page, e.g. ("zoomIn", null)
     * gives "javascript:zoomIn()" and ("f", {"1","2"}) gives "javascript:f(1,2)". Arguments are
     * inserted raw, so string arguments must carry their own quotes; an empty array gives "f()".
     */
    private void callJavascript(String method, String[] args) {
        StringBuilder builder = new StringBuilder("javascript:");
        builder.append(method);
        if (args != null) {
            builder.append("(");
            for (int i = 0; i < args.length; i++) {
                builder.append(args[i]);
                if (i != args.length - 1) {
                    builder.append(",");
                }
            }
            builder.append(")");
        } else {
            builder.append("()");
        }
        webView.loadUrl(builder.toString());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebSettings() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true); // Make the page fit the view
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccess(true);
        settings.setEnableDoubleTapInMobileSite(false);
        settings.setFlashGameModeEnabled(true);
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(true);
        settings.setFlashFullscreenModeEnabled(false);
    }

    /**
     * Writes an HTML loader page for a local swf and loads it, using the "quality" preference
     * (default "low").
     */
    private void loadLocalFlash(String url) {
        Log.d("FlashBrowserActivity", url);
        String quality = getSharedPreferences("env", Context.MODE_PRIVATE).getString("quality",
                "low");
        // For "/sdcard/games/a.swf", folder becomes "/sdcard/games"; openUrl passes only paths
        // starting with "/", so a slash is always found on that path.
        int index = url.lastIndexOf("/");
        String folder = null;
        if (index != -1) {
            folder = url.substring(0, index);
        }
        String loaderPath = LoaderWriter.writeLoaderPage(this, folder, url, quality);
        // A null path means LoaderWriter could not write the page, and only a toast is shown.
        if (loaderPath != null) {
            String finalUrl = "file://" + loaderPath;
            String root = Environment.getExternalStorageDirectory().getAbsolutePath();
            // Serves the loader over the local server only when server mode is on, the server is
            // running and the page lies under external storage. Matching root + "/" keeps a
            // sibling folder such as root + "abc" from matching. For a root of
            // "/storage/emulated/0", the file "/storage/emulated/0/x/l.html" maps to the server
            // base plus "/x/l.html".
            if (isServer && app.isServerRunning() && loaderPath.startsWith(root + "/")) {
                finalUrl = "http://localhost:7001" + loaderPath.substring(root.length());
            }
            // Loaded as local, so loadUrl appends the time fragment whether the URL is a file or a
            // server URL.
            loadUrl(finalUrl, true);
        } else {
            Toast.makeText(this, "Create Flash Loader Error,Can't Write SDCard Or SDCard Full?",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores the layout's ad view in the field used by onPause, onResume and onDestroy. The ad is
     * hidden when asked or when app.isMakerSigned is set; otherwise a new request is loaded with a
     * listener.
     */
    private void setAdHidden(boolean hidden) {
        adView = (AdView) findViewById(R.id.adView);
        if (adView != null) {
            if (hidden || app.isMakerSigned) {
                adView.setVisibility(View.GONE);
            } else {
                AdRequest request = AdRequests.createAdRequest();
                adView.setAdListener(new AdListenerAdapter(this));
                adView.loadAd(request);
            }
        }
    }

    /**
     * Called from onResume, so preference changes made while the activity was in the background
     * apply on return. Orientation 1 is portrait, 2 is landscape, and any other value leaves it
     * unspecified.
     */
    private void applyPreferences() {
        SharedPreferences preferences = getSharedPreferences("env", Context.MODE_PRIVATE);
        // ScreenOrientation
        int orientation = preferences.getInt("orientation", 0);
        if (orientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // Vibrations
        vibrationEnabled = preferences.getBoolean("isVibrator", true);
    }

    /**
     * Asks what to do with a swf URL: the positive button downloads it, the negative one previews
     * it through OpenInNewWindowListener.
     */
    void showFlashChoiceDialog(final String url) {
        new AlertDialog.Builder(activity).setMessage(R.string.what_do_you_want_to_do)
                .setPositiveButton(R.string.download, new FlashDownloadClickListener(this, url))
                .setNegativeButton(R.string.preview, new OpenInNewWindowListener(this, url)).show();
    }

    /**
     * Lays out the default pad and four buttons from the current screen size. With update false,
     * currentProfile is dropped, so a later Save does nothing until a profile is loaded again.
     */
    void initGamePad(boolean update) {
        if (!update) {
            currentProfile = null;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        // For a 1080x1920 screen the short side is 1080, so the pad is 360 and placePad receives
        // (180, 1740, 360); the buttons are 180 and sit in a 2x2 block at x 810 or 990 and y 1650
        // or 1830.
        int shortSide = screenWidth > screenHeight ? screenHeight : screenWidth;
        // Joystick
        gamepadSize = shortSide / 3;
        gameController.placePad(gamepadSize / 2, screenHeight - gamepadSize / 2, gamepadSize);
        gameController.setPadKeys("↑", "↓", "←", "→");
        gameController.setPadVisible(true);
        // Buttons
        buttonSize = gamepadSize / 2;
        // Removes the existing buttons first, so a reset or rotation does not stack duplicates.
        gameController.clear();
        gameController.addButton("▂▂", Color.RED, screenWidth - buttonSize - buttonSize / 2,
                screenHeight - buttonSize / 2, buttonSize);
        gameController.addButton("↵", Color.GREEN, screenWidth - buttonSize / 2, screenHeight
                - buttonSize / 2, buttonSize);
        gameController.addButton("Z", Color.YELLOW, screenWidth - buttonSize - buttonSize / 2,
                screenHeight - buttonSize - buttonSize / 2, buttonSize);
        gameController.addButton("C", Color.BLUE, screenWidth - buttonSize / 2, screenHeight
                - buttonSize - buttonSize / 2, buttonSize);
        // While editing, the alpha is left alone and applied again once editing ends.
        if (!gameController.isEditMode()) {
            updateGamePadAlpha();
        }
    }

    /**
     * Opened by the back key in edit mode; a second press closes the popup.
     */
    private void toggleEditModeMenu() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            View contentView = getLayoutInflater().inflate(R.layout.menu_view_edit_mode, null,
                    false);
            showPopup(contentView);
        }
    }

    private void toggleZoomMenu() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            View contentView = getLayoutInflater().inflate(R.layout.menu_view_zoom, null, false);
            showPopup(contentView);
        }
    }

    /**
     * The dialog and adapter are built once. Each time it opens, the list is refilled with a
     * "Default" entry first and then the stored profiles; a null result from the database leaves
     * only the default.
     */
    private void showProfileDialog() {
        if (profileDialog == null) {
            View view = getLayoutInflater().inflate(R.layout.profile_dialog_view, null);
            ListView listView = (ListView) view.findViewById(R.id.profile_list);
            profileAdapter = new ArrayAdapter<Profile>(this, R.layout.profile_item);
            listView.setAdapter(profileAdapter);
            listView.setOnItemClickListener(itemClickListener);
            profileDialog = new AlertDialog.Builder(this).setView(view).create();
            profileDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        if (profileDialog.isShowing()) {
            profileDialog.dismiss();
        } else {
            profileAdapter.clear();
            List<Profile> profiles = JoystickDatabase.getInstance().loadProfiles(getResources());
            Profile defaultProfile = new Profile("Default");
            profileAdapter.add(defaultProfile);
            if (profiles != null) {
                for (Profile profile : profiles) {
                    profileAdapter.add(profile);
                }
            }
            profileDialog.show();
        }
    }

    /**
     * Built on first use, so the layout picked by isLocal at that moment stays for the life of the
     * activity. The seek bar starts at the current controllerAlpha and reports changes through
     * AlphaSeekBarListener.
     */
    private void toggleMenu() {
        if (menuDialog == null) {
            View content = getLayoutInflater().inflate(
                    isLocal ? R.layout.menu_view_local : R.layout.menu_view_web, null);
            menuDialog = new AlertDialog.Builder(this).setView(content).create();
            menuDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Transparency
            SeekBar seekBar = (SeekBar) content.findViewById(R.id.controller_alpha);
            seekBar.setProgress(controllerAlpha);
            seekBar.setOnSeekBarChangeListener(new AlphaSeekBarListener(this));
        }
        if (menuDialog.isShowing()) {
            menuDialog.dismiss();
        } else {
            menuDialog.show();
        }
    }

    /**
     * Maps the step linearly so that larger steps are more transparent: 0 gives 255, 5 gives
     * (int)127.5 = 127, and 10 gives 0.
     */
    final void updateGamePadAlpha() {
        int alpha = (int) (255f / 10 * (10 - controllerAlpha));
        gameController.setDefaultAlpha(alpha);
    }

    /**
     * Safe to call before the menu has ever been built.
     */
    private void dismissMenu() {
        if (menuDialog != null) {
            menuDialog.dismiss();
        }
    }

    /**
     * Builds the dialog once, then refills the list from flashUrls on every call. HashSet has no
     * defined order, so the order of the list can differ between openings.
     */
    private void showFlashListDialog() {
        if (flashListDialog == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.flash_list_view, null,
                    false);
            flashListDialog = new AlertDialog.Builder(this).setTitle(R.string.flash_in_page)
                    .setPositiveButton(R.string.close, null).setCancelable(false)
                    .setView(contentView).create();
            ListView listView = (ListView) contentView.findViewById(R.id.flash_list);
            listView.setOnItemClickListener(new FlashListItemClickListener(this));
            flashListAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
            listView.setAdapter(flashListAdapter);
        }
        flashListAdapter.clear();
        for (Iterator iterator = flashUrls.iterator(); iterator.hasNext();) {
            String next = (String) iterator.next();
            flashListAdapter.add(next);
        }
        flashListDialog.show();
    }

    /**
     * Flips between the two user agents and reloads so the page is fetched again under the new
     * one.
     */
    private void toggleUserAgent() {
        if (isDesktopSite) {
            setMobileUserAgent();
            Toast.makeText(activity, R.string.show_as_mobile_site, Toast.LENGTH_SHORT).show();
        } else {
            setDesktopUserAgent();
            Toast.makeText(activity, R.string.show_as_desktop_site, Toast.LENGTH_SHORT).show();
        }
        webView.stopLoading();
        webView.reload();
    }

    private void setDesktopUserAgent() {
        isDesktopSite = true;
        WebSettings settings = webView.getSettings();
        settings.setUserAgentString(desktopUserAgent);
    }

    private void setMobileUserAgent() {
        isDesktopSite = false;
        WebSettings settings = webView.getSettings();
        settings.setUserAgentString(mobileUserAgent);
    }

    /**
     * The OK listener is attached after show(), so the dialog stays open on OK;
     * SaveProfileListener receives the dialog and decides when to close it.
     */
    private void showSaveProfileDialog() {
        EditText editText = new EditText(this);
        editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.edit_save_as)
                .setMessage(R.string.save_profiles_note).setView(editText).setCancelable(false)
                .setPositiveButton(R.string.ok, null).setNegativeButton(R.string.cancel, null)
                .show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new SaveProfileListener(this, editText, alertDialog));
    }

    /**
     * Built once with 20 opaque ARGB colors. Clicks reach onItemClick, which recognises this grid
     * by identity and recolors the selected button.
     */
    private void showColorDialog() {
        if (colorDialog == null) {
            View content = getLayoutInflater().inflate(R.layout.color_list_view, null);
            colorGrid = (GridView) content.findViewById(R.id.color_grid);
            colorAdapter = new ColorAdapter(this, this, R.layout.color_list_item);
            colorAdapter.add(0xff666666);
            colorAdapter.add(0xff666699);
            colorAdapter.add(0xff6666CC);
            colorAdapter.add(0xff6666FF);
            colorAdapter.add(0xff66CC66);
            colorAdapter.add(0xff66CC99);
            colorAdapter.add(0xff66CCCC);
            colorAdapter.add(0xff66CCFF);
            colorAdapter.add(0xff996666);
            colorAdapter.add(0xff996699);
            colorAdapter.add(0xff9966CC);
            colorAdapter.add(0xff9966FF);
            colorAdapter.add(0xffCC6666);
            colorAdapter.add(0xffCC6699);
            colorAdapter.add(0xffCC66CC);
            colorAdapter.add(0xffCC66FF);
            colorAdapter.add(0xffFF0000);
            colorAdapter.add(0xff00FF00);
            colorAdapter.add(0xff00BB00);
            colorAdapter.add(0xFFFFFF66);
            colorGrid.setAdapter(colorAdapter);
            colorGrid.setOnItemClickListener(this);
            colorDialog = new AlertDialog.Builder(this).setView(content).create();
            colorDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        if (colorDialog.isShowing()) {
            colorDialog.dismiss();
        } else {
            colorDialog.show();
        }
    }

    /**
     * Built once. Position 0 is the "n/a" entry, and the labels include the ones initGamePad
     * assigns ("↑", "▂▂", "↵", "Z", "C"). A pick is applied in onItemClick to the pad direction in
     * editedDirection or to the selected button.
     */
    private void showKeyDialog() {
        if (keyDialog == null) {
            View content = getLayoutInflater().inflate(R.layout.key_list_view, null);
            keyGrid = (GridView) content.findViewById(R.id.key_grid);
            keyAdapter = new ArrayAdapter<String>(this, R.layout.key_list_item);
            keyAdapter.add("n/a");
            // Directional Keys
            keyAdapter.add("↑");
            keyAdapter.add("↓");
            keyAdapter.add("←");
            keyAdapter.add("→");
            // Control Keys
            keyAdapter.add("▂▂");
            keyAdapter.add("↵");
            keyAdapter.add("ESC");
            keyAdapter.add("BS");
            keyAdapter.add("Del");
            keyAdapter.add("Tab");
            keyAdapter.add("CSL");
            keyAdapter.add("LS");
            keyAdapter.add("RS");
            keyAdapter.add("LC");
            keyAdapter.add("RC");
            keyAdapter.add("LA");
            keyAdapter.add("RA");
            keyAdapter.add("PU");
            keyAdapter.add("PD");
            // Function Keys
            keyAdapter.add("F1");
            keyAdapter.add("F2");
            keyAdapter.add("F3");
            keyAdapter.add("F4");
            keyAdapter.add("F5");
            keyAdapter.add("F6");
            keyAdapter.add("F7");
            keyAdapter.add("F8");
            keyAdapter.add("F9");
            keyAdapter.add("F10");
            keyAdapter.add("F11");
            keyAdapter.add("F12");
            // Digits and letters
            keyAdapter.add("0");
            keyAdapter.add("1");
            keyAdapter.add("2");
            keyAdapter.add("3");
            keyAdapter.add("4");
            keyAdapter.add("5");
            keyAdapter.add("6");
            keyAdapter.add("7");
            keyAdapter.add("8");
            keyAdapter.add("9");
            keyAdapter.add("A");
            keyAdapter.add("B");
            keyAdapter.add("C");
            keyAdapter.add("D");
            keyAdapter.add("E");
            keyAdapter.add("F");
            keyAdapter.add("G");
            keyAdapter.add("H");
            keyAdapter.add("I");
            keyAdapter.add("J");
            keyAdapter.add("K");
            keyAdapter.add("L");
            keyAdapter.add("M");
            keyAdapter.add("N");
            keyAdapter.add("O");
            keyAdapter.add("P");
            keyAdapter.add("Q");
            keyAdapter.add("R");
            keyAdapter.add("S");
            keyAdapter.add("T");
            keyAdapter.add("U");
            keyAdapter.add("V");
            keyAdapter.add("W");
            keyAdapter.add("X");
            keyAdapter.add("Y");
            keyAdapter.add("Z");
            keyGrid.setAdapter(keyAdapter);
            keyGrid.setOnItemClickListener(this);
            keyDialog = new AlertDialog.Builder(this).setView(content).create();
            keyDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        if (keyDialog.isShowing()) {
            keyDialog.dismiss();
        } else {
            keyDialog.show();
        }
    }

    /**
     * Gives optional haptic feedback, then sends a key-down with the given Android key code to the
     * web view's underlying view.
     */
    @Override
    public void pressKey(int keyCode) {
        if (vibrationEnabled) {
            vibrator.vibrate(vibratePattern, -1);
        }
        webViewImpl.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    /*
     * Shows the edit menu for the selected pad or button
     */
    @Override
    public void accept(boolean isPad) {
        View menuView;
        // Fills the four direction buttons with the pad's current keys and keeps them in fields,
        // so onItemClick can update their labels after a new key is picked.
        if (isPad) {
            menuView = getLayoutInflater()
                    .inflate(R.layout.menu_view_edit_gamepad, null, false);
            btnKeyUp = (Button) menuView.findViewById(R.id.menu_key_up);
            btnKeyDown = (Button) menuView.findViewById(R.id.menu_key_down);
            btnKeyLeft = (Button) menuView.findViewById(R.id.menu_key_left);
            btnKeyRight = (Button) menuView.findViewById(R.id.menu_key_right);
            btnKeyUp.setText(gameController.joystick.upKey);
            btnKeyDown.setText(gameController.joystick.downKey);
            btnKeyLeft.setText(gameController.joystick.leftKey);
            btnKeyRight.setText(gameController.joystick.rightKey);
        } else {
            menuView = getLayoutInflater().inflate(R.layout.menu_view_edit_game_btn, null, false);
        }
        showPopup(menuView);
    }

    /**
     * Sends only the key-up to the web view; there is no vibration on release.
     */
    @Override
    public void releaseKey(int keyCode) {
        webViewImpl.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /**
     * Saves the page as a favorite with the current time, but only once both the title and the URL
     * are known.
     */
    public void clickAddFav(View view) {
        String title = webView.getTitle();
        String url = webView.getUrl();
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
            Favorite favorite = new Favorite(title, url, System.currentTimeMillis());
            if (FavoritesStore.addFavorite(this, favorite)) {
                ToastHelper.showToast(this, "Added to Favorite");
            } else {
                ToastHelper.showLongToast(this, "Add to Favorite faild!");
            }
        } else {
            ToastHelper.showToast(this, "Page Not Ready!");
        }
    }

    public void clickBack(View view) {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    public void clickCancel(View view) {
        dismissMenu();
    }

    /**
     * Asks before exiting through ExitPlayerListener; the menu is closed right away, whatever the
     * answer.
     */
    public void clickClose(View view) {
        new AlertDialog.Builder(activity).setMessage(R.string.exit_player)
                .setPositiveButton(R.string.yes, new ExitPlayerListener(this))
                .setNegativeButton(R.string.no, null).show();
        dismissMenu();
    }

    /**
     * With no swf URLs collected, only a toast is shown and the menu stays open.
     */
    public void clickDownloadFlash(View view) {
        if (flashUrls.size() == 0) {
            Toast.makeText(this, R.string.no_flash_in_page, Toast.LENGTH_SHORT).show();
        } else {
            showFlashListDialog();
            dismissMenu();
        }
    }

    /**
     * Shows the gamepad even if it was hidden and pauses the web view while editing;
     * clickMenuItem's save case resumes it and leaves edit mode.
     */
    public void clickEditGamePad(View view) {
        Toast.makeText(activity, R.string.edit_mode, Toast.LENGTH_SHORT).show();
        gameController.setVisibility(View.VISIBLE);
        webView.onPause();
        gameController.setEditMode(true);
        dismissMenu();
    }

    /**
     * Handles the edit popups: opens the key or color grid, resizes or removes the selected item,
     * or sets editedDirection (0 up, 1 down, 2 left, 3 right) before opening the key grid.
     */
    public void clickEditItem(View view) {
        switch (view.getId()) {
            case R.id.menu_key_button:
                showKeyDialog();
                break;
            case R.id.menu_key_color:
                showColorDialog();
                break;
            case R.id.menu_btn_smaller:
                // Shrinks by 10 with a floor of 50, e.g. a radius of 55 becomes 45 and is clamped
                // to 50; growing has no upper limit.
                int radius = gameController.selected.radius - 10;
                if (radius < 50) {
                    radius = 50;
                }
                gameController.setSelectedRadius(radius);
                break;
            case R.id.menu_btn_bigger:
                if (gameController.selected != null) {
                    radius = gameController.selected.radius + 10;
                    gameController.setSelectedRadius(radius);
                }
                break;
            case R.id.menu_remove_btn:
                gameController.removeSelected();
                popupWindow.dismiss();
                break;
            // Edit Gamepad
            case R.id.menu_key_up:
                editedDirection = 0;
                showKeyDialog();
                break;
            case R.id.menu_key_left:
                editedDirection = 2;
                showKeyDialog();
                break;
            case R.id.menu_key_down:
                editedDirection = 1;
                showKeyDialog();
                break;
            case R.id.menu_key_right:
                editedDirection = 3;
                showKeyDialog();
                break;
            case R.id.menu_gamepad_smaller:
                // The pad shrinks by 10 down to 80, e.g. 85 becomes 75 and is clamped to 80;
                // growing has no upper limit.
                gamepadSize -= 10;
                if (gamepadSize < 80) {
                    gamepadSize = 80;
                }
                gameController.initPad(gamepadSize);
                break;
            case R.id.menu_gamepad_bigger:
                gamepadSize += 10;
                gameController.initPad(gamepadSize);
                break;
        }
    }

    public void clickForward(View view) {
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    public void clickFullScreen(View view) {
        callJavascript("fullScreen", null);
    }

    /**
     * Toggles the gamepad and persists the choice under "hide_game_pad", which onCreate reads on
     * the next start.
     */
    @SuppressLint("CommitPrefEdits")
    public void clickHideGamePad(View view) {
        SharedPreferences preferences = getSharedPreferences("env", Context.MODE_PRIVATE);
        if (gameController.isShown()) {
            gameController.setVisibility(View.INVISIBLE);
            preferences.edit().putBoolean("hide_game_pad", true).commit();
        } else {
            gameController.setVisibility(View.VISIBLE);
            preferences.edit().putBoolean("hide_game_pad", false).commit();
        }
        dismissMenu();
    }

    /**
     * Toggles the soft keyboard; HIDE_NOT_ALWAYS keeps a keyboard the user opened explicitly from
     * being hidden.
     */
    public void clickKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        dismissMenu();
    }

    public void clickLoadProfile(View view) {
        showProfileDialog();
        dismissMenu();
    }

    /**
     * Handles the edit-mode popup; the popup is always dismissed afterwards, whichever item was
     * chosen.
     */
    public void clickMenuItem(View view) {
        switch (view.getId()) {
            case R.id.menu_show_gamepad:
                // Flips the pad's current visibility, so it shows or hides depending on its
                // present state.
                boolean visible = !gameController.joystick.visible;
                gameController.setPadVisible(visible);
                break;
            case R.id.menu_add_btn:
                gameController.addNewButton(buttonSize);
                break;
            case R.id.menu_reset:
                // update true keeps currentProfile, so a reset layout can still be saved over the
                // loaded profile.
                initGamePad(true);
                break;
            case R.id.menu_save_as:
                showSaveProfileDialog();
                break;
            case R.id.menu_save: // Update Completed
                // Without a loaded profile nothing is written, but edit mode still ends and the
                // web view resumes below.
                if (currentProfile != null) {
                    currentProfile.settings = gameController.joystick;
                    currentProfile.buttons = gameController.items;
                    if (JoystickDatabase.getInstance().updateProfile(currentProfile)) {
                        Toast.makeText(this, R.string.profile_updated, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "Sorry, Error while touch the profile database!",
                                Toast.LENGTH_LONG).show();
                    }
                }
                webView.onResume();
                gameController.setEditMode(false);
                break;
        }
        popupWindow.dismiss();
    }

    /**
     * Stops any load in progress before reloading.
     */
    public void clickRefresh(View view) {
        webView.stopLoading();
        webView.reload();
        dismissMenu();
    }

    public void clickToolBar(View view) {
        if (toolBar.getVisibility() == View.VISIBLE) {
            toolBar.setVisibility(View.GONE);
        } else {
            toolBar.setVisibility(View.VISIBLE);
        }
    }

    public void clickUA(View view) {
        toggleUserAgent();
        dismissMenu();
        dismissMenu();
    }

    /**
     * Request code 1 is the one onActivityResult checks, and the current URL text is passed along
     * for editing.
     */
    public void clickUrl(View view) {
        Intent intent = new Intent(activity, InputActivity.class);
        intent.putExtra("from_player", true);
        intent.putExtra("url", urlView.getText().toString());
        startActivityForResult(intent, 1);
    }

    public void clickZoom(View onClickView) {
        toggleZoomMenu();
        dismissMenu();
    }

    /**
     * Calls the loaded page's zoomIn or zoomOut JavaScript functions; the popup stays open for
     * repeated taps.
     */
    public void clickZoomItem(View v) {
        switch (v.getId()) {
            case R.id.menu_zoom_flash_bigger:
                callJavascript("zoomIn", null);
                break;
            case R.id.menu_zoom_flash_smaller:
                callJavascript("zoomOut", null);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the URL input started by clickUrl is handled, and it goes
        // through openUrl so local swf paths still get a loader page.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            openUrl(data.getStringExtra("url"));
        }
    }

    /**
     * Back never finishes the activity: it toggles the edit popup while editing and the main menu
     * otherwise, so leaving goes through the close confirmation.
     */
    @Override
    public void onBackPressed() {
        if (gameController.isEditMode()) {
            toggleEditModeMenu();
        } else {
            toggleMenu();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Lays out the gamepad again for the new screen size; passing false also clears
        // currentProfile.
        super.onConfigurationChanged(newConfig);
        initGamePad(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen and keep-screen-on apply only while this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        app = (App) getApplication();
        activity = this;
        Intent intent = getIntent();
        Uri uri = intent.getData();
        String url = (uri == null ? null : uri.toString());
        // Without a URL in the intent data, the activity shows a toast and closes at once.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, R.string.no_flash, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // The "local" extra wins when present; otherwise file URLs and absolute paths count as
            // local.
            isLocal = intent.getBooleanExtra("local", url.startsWith("file://") || url.startsWith("/"));
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            setContentView(R.layout.activity_flash_browser);
            loadingProgress = (ProgressBar) findViewById(R.id.web_loading_progress);
            gameController = (GController) findViewById(R.id.game_controller);
            gameController.setListeners(this, this);
            // initGamePad needs gameController to be set, so it runs right after the lookup.
            initGamePad(false);
            flashUrls = new HashSet();
            popupWindow = new PopupWindow(this);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setAnimationStyle(R.style.AnimationFade);
            // Gives the popup a non-null, empty background, which PopupWindow uses to handle
            // outside touches and dismissal.
            popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            LinearLayout newPlayerContainer = (LinearLayout) findViewById(R.id.new_player_container);
            toolBar = findViewById(R.id.tool_bar);
            urlView = (TextView) findViewById(R.id.tool_bar_url);
            flashButton = (ImageView) findViewById(R.id.flash_button);
            if (isLocal) {
                toolBar.setVisibility(View.GONE);
            } else {
                toolBar.setVisibility(View.VISIBLE);
            }
            // Resources are set before the WebView is constructed.
            WebKitResources.setResources(this, getApplicationContext().getApplicationInfo().publicSourceDir);
            webView = new WebView(this);
            // Zero height with weight 1 makes the web view fill whatever height the container has
            // left.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            params.weight = 1;
            webViewImpl = webView.viewImpl();
            webViewImpl.setSoundEffectsEnabled(false);
            newPlayerContainer.addView(webViewImpl, params);
            webViewImpl.setOnLongClickListener(null);
            webView.setWebViewClient(new FlashWebViewClient(this));
            webView.setWebChromeClient(new FlashChromeClient(this));
            configureWebSettings();
            // Started before openUrl, so loadLocalFlash can find the server running on the first
            // load.
            stopServerOnDestroy = app.startServer();
            SharedPreferences preferences = getSharedPreferences("env", Context.MODE_PRIVATE);
            if (preferences.getBoolean("hide_game_pad", false)) {
                gameController.setVisibility(View.INVISIBLE);
            } else {
                gameController.setVisibility(View.VISIBLE);
            }
            controllerAlpha = preferences.getInt("controller_alpha", 0);
            updateGamePadAlpha();
            // Passes whether the stored AD_TIME counts as the same day according to
            // ImageUtils.isSameDay; a missing value defaults to 0.
            setAdHidden(ImageUtils.isSameDay(preferences.getLong("AD_TIME", 0)));
            setDesktopUserAgent();
            // Read before openUrl, because loadLocalFlash depends on it for the first load.
            isServer = getSharedPreferences("env", Context.MODE_PRIVATE).getBoolean("isServer", true);
            openUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // Null checks cover the case where onCreate finished early, before the web view or ad view
        // was assigned.
        super.onDestroy();
        if (adView != null) {
            adView.removeAllViews();
            adView.destroy();
        }
        if (webView != null) {
            webView.destroy();
        }
        // Stops the server only when this activity's startServer call returned true.
        if (stopServerOnDestroy) {
            app.stopServer();
        }
    }

    /**
     * Tells the grids apart by identity. A color applies only to a selected button; a key goes to
     * the pad direction set by clickEditItem, and its popup label is updated too, or to a selected
     * button. The controller is redrawn and the grid closed in each case.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (colorGrid == adapterView) {
            int color = (Integer) colorAdapter.getItem(position);
            if (gameController.selected instanceof ButtonView) {
                ((ButtonView) gameController.selected).setColor(color);
            }
            gameController.invalidate();
            colorDialog.dismiss();
        } else if (keyGrid == adapterView) {
            String key = (String) keyAdapter.getItem(position);
            if (gameController.selected instanceof JoyPad) { // Directional
                // key
                switch (editedDirection) {
                    case 0:
                        gameController.joystick.setUpKey(key);
                        btnKeyUp.setText(key);
                        break;
                    case 1:
                        gameController.joystick.setDownKey(key);
                        btnKeyDown.setText(key);
                        break;
                    case 2:
                        gameController.joystick.setLeftKey(key);
                        btnKeyLeft.setText(key);
                        break;
                    case 3:
                        gameController.joystick.setRightKey(key);
                        btnKeyRight.setText(key);
                        break;
                }
            } else if (gameController.selected instanceof ButtonView) {
                ((ButtonView) gameController.selected).setKeyName(key);
            }
            gameController.invalidate();
            keyDialog.dismiss();
        }
    }

    /**
     * Counts menu-key presses across the whole session: other keys do not reset the count, so the
     * tenth menu press in total opens the debug dialog and is reported as unhandled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            menuPressCount--;
            if (menuPressCount <= 0) {
                showDebugInputDialog();
                menuPressCount = 10;
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the web view with the activity stops page activity while the activity is in the
        // background.
        webView.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies orientation and vibration settings each time the activity returns to the
        // foreground.
        applyPreferences();
        webView.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
