/*
 * Robolectric tests for the on-screen gamepad of FlashBrowserActivity, played over an empty SWF
 * file that is created fresh for each test. The helpers turn finger triplets into MotionEvents and
 * dispatch them to the gamepad view. They read the keys the page received back out of log lines
 * tagged WebViewClassic, and they record what the gamepad draws through a Canvas that only logs
 * calls. Menus, popups and dialogs are driven through Robolectric shadows, with the main looper
 * idled after each click so that posted work runs before the assertions. The fields controller, a
 * and g are set in start() and replaced whenever a test calls start() again. The editing helpers
 * expect edit mode to have been entered first through clickMenu(R.string.edit_gamepad).
 */
package com.PelriRex.FlashPlugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Vibrator;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The on-screen gamepad of the player screen: touches on it, keys the engine stand-in gets. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h480dp-mdpi") // pad 120 (a third of 360), buttons 60
public class GamepadTest {
    /**
     * Captures the action name and the KeyEvent constant name from a logged key event, for example
     * "DOWN" and "KEYCODE_Z"; pageKeys turns the name back into its integer code.
     */
    private static final Pattern KEY = Pattern.compile("page gets KeyEvent \\{ action=ACTION_(\\w+), keyCode=(\\w+)");

    /**
     * Holds the game.swf file that each activity is opened with; JUnit deletes the folder after
     * every test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ActivityController<FlashBrowserActivity> controller;
    private FlashBrowserActivity a;
    private GController g;

    @Before
    public void start() throws IOException {
        File swf = new File(tmp.getRoot(), "game.swf");
        swf.createNewFile();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlashBrowserActivity.class)
                .setData(Uri.fromFile(swf));
        // setup() runs the activity through create, start and resume, so the gamepad is already
        // laid out for the w360dp-h480dp screen when a test begins.
        controller = Robolectric.buildActivity(FlashBrowserActivity.class, intent).setup();
        a = controller.get();
        // The gamepad view that every touch, layout and drawing helper works on; it has to be read
        // again after any new start().
        g = a.gameController;
    }

    @After
    public void close() {
        // A test that restarts the app destroys its own activity before calling start() again, and
        // this check keeps a destroyed activity from being torn down a second time.
        if (!a.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Dispatches a touch on the gamepad view; each pointer is given as id, x, y. */
    private boolean touch(int action, int... p) {
        // Each pointer takes three ints, so touch(ACTION_DOWN, 0, 5, 365) builds one finger with
        // id 0 at (5, 365); any extra ints that do not fill a triplet are ignored.
        int n = p.length / 3;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = p[3 * i];
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = p[3 * i + 1];
            coords[i].y = p[3 * i + 2];
        }
        // The event has zero down and event times, no meta or button state, and unit precision.
        // The boolean returned is whether the gamepad consumed the touch, and false means it would
        // pass on to the page.
        return g.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    private void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, 0, x, y);
        touch(MotionEvent.ACTION_UP, 0, x, y);
    }

    /** The keys that reached the page through the engine stand-in, e.g. "DOWN 54" (KEYCODE_Z). */
    private static List<String> pageKeys() {
        List<String> keys = new ArrayList<>();
        // Keys are kept in the order they were logged, which lets the tests check the order in
        // which presses and releases arrived as well as which keys they were.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WebViewClassic")) {
            Matcher m = KEY.matcher(item.msg);
            if (m.find()) {
                keys.add(m.group(1) + " " + KeyEvent.keyCodeFromString(m.group(2)));
            }
        }
        return keys;
    }

    /** The last pause or resume that reached the engine; the page's load logs on its own thread. */
    private static String lastEngineLog() {
        String last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WebViewClassic")) {
            // Only the exact messages onPause and onResume are counted, so other engine log lines
            // do not change the result.
            if (item.msg.equals("onPause") || item.msg.equals("onResume")) {
                last = item.msg;
            }
        }
        return last;
    }

    /** What drawing the gamepad paints: tint, circles (colour, alpha), bitmaps (size, middle pixel, alpha). */
    private List<String> drawn() {
        final List<String> ops = new ArrayList<>();
        // The 1x1 target bitmap is never inspected, because the overridden methods record each
        // call instead of painting it.
        g.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawColor(int color) {
                ops.add("tint " + Integer.toHexString(color));
            }

            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                // The colour is masked to its RGB part and the alpha is read from the paint, so a
                // red circle drawn at full strength is recorded as "circle ff0000 255".
                ops.add("circle " + Integer.toHexString(paint.getColor() & 0xffffff) + " " + paint.getAlpha());
            }

            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                // The centre pixel identifies which asset was drawn without comparing whole
                // images, and the width gives its size: 120 for the pad and 60 for the cursor.
                int middle = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                ops.add("bitmap " + bitmap.getWidth() + " " + Integer.toHexString(middle) + " " + paint.getAlpha());
            }
        });
        return ops;
    }

    /** The alphas that the pad and buttons are drawn with. */
    private Set<String> alphas() {
        // Gathering the alphas into a sorted set collapses them, so "[255]" means every circle and
        // bitmap was drawn at 255. The tint is left out because its line ends in a colour, not an
        // alpha.
        Set<String> alphas = new TreeSet<>();
        for (String op : drawn()) {
            if (!op.startsWith("tint")) {
                alphas.add(op.substring(op.lastIndexOf(' ') + 1));
            }
        }
        return alphas;
    }

    /** The pad's bounds and keys, then each button's key, colour and bounds. */
    private List<String> layout() {
        JoyPad pad = g.joystick;
        List<String> sprites = new ArrayList<>();
        // The pad entry lists its four direction key names one after another, so "↑↓←→" means the
        // default up, down, left and right keys.
        sprites.add("pad " + pad.bounds.toShortString() + " " + pad.upKey + pad.downKey + pad.leftKey + pad.rightKey);
        for (Object o : g.items) {
            ButtonView b = (ButtonView) o;
            sprites.add(b.keyName + " " + Integer.toHexString(b.color) + " " + b.bounds.toShortString());
        }
        return sprites;
    }

    private static AlertDialog latestDialog() {
        // The shadow returns the most recently created alert dialog, so this helper always means
        // the dialog opened last.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** Opens the player menu (back key) and clicks its item showing the text. */
    private void clickMenu(int text) {
        a.onBackPressed();
        // The menu dialog is found through its alpha SeekBar and searched from its root view. The
        // assertion fails if no view shows the text, or if the view that does has no click
        // listener.
        assertTrue(clickText(latestDialog().findViewById(R.id.controller_alpha).getRootView(), a.getString(text)));
        shadowMainLooper().idle();
    }

    private static boolean clickText(View view, String text) {
        // The search is depth-first in child order, and the first TextView whose text matches
        // exactly is the one clicked.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Returns null once the popup menu has been dismissed, which the tests use to check that a
        // drag or a Remove closed the menu.
        return window == null || !window.isShowing() ? null : window.getContentView();
    }

    /** Clicks an item of the popup menu (an edit menu) that shows now. */
    private static void clickPopup(int id) {
        // Throws if no popup is showing or if the popup lacks the item.
        popup().findViewById(id).performClick();
        shadowMainLooper().idle();
    }

    /** Opens the edit-mode menu (back key) and clicks its item. */
    private void editMenu(int id) {
        a.onBackPressed();
        clickPopup(id);
    }

    /** Picks the item of the latest dialog's grid (key or colour grid) that equals item. */
    private static void pick(int grid, Object item) {
        AdapterView<?> view = latestDialog().findViewById(grid);
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            if (item.equals(view.getAdapter().getItem(i))) {
                // The item is clicked with a null view. Keys are matched as Strings, for example
                // "X", and colours as boxed ints, for example 0xff66CC99.
                view.performItemClick(null, i, i);
                return;
            }
        }
        // Failing here names the missing value, which is clearer than an out-of-range click.
        throw new AssertionError(item + " not in the grid");
    }

    private void saveAs(String name) {
        editMenu(R.id.menu_save_as);
        AlertDialog dialog = latestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        // Pressing OK may open a follow-up dialog, such as the warning for a blank name or the
        // confirmation before overwriting, and that dialog then becomes latestDialog().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowMainLooper().idle();
    }

    /** Opens Load profile and returns the names it lists, then chooses the one at position. */
    private List<String> loadProfile(int position) {
        clickMenu(R.string.load_profile);
        ListView list = latestDialog().findViewById(R.id.profile_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The names are gathered before the click, because choosing a profile may close the
            // dialog.
            names.add(list.getAdapter().getItem(i).toString());
        }
        list.performItemClick(null, position, position);
        return names;
    }

    @Test
    public void padSitsBottomLeftButtonsBottomRightDrawnFromAssetsAndTurningLaysThemOut() {
        assertEquals(Arrays.asList("pad [0.0,360.0][120.0,480.0] ↑↓←→",
                "▂▂ ffff0000 [240.0,420.0][300.0,480.0]", "↵ ff00ff00 [300.0,420.0][360.0,480.0]",
                "Z ffffff00 [240.0,360.0][300.0,420.0]", "C ff0000ff [300.0,360.0][360.0,420.0]"), layout());
        // pad.png (grey) at the pad's size, cursor.png (dark) at half of it
        assertEquals(Arrays.asList("circle ff0000 255", "circle ff00 255", "circle ffff00 255", "circle ff 255",
                "bitmap 120 a0808080 255", "bitmap 60 dc3c3c3c 255"), drawn());

        // Switching to landscape makes the screen 480 wide and 360 high, so the pad moves up to y
        // 240 and the buttons move right to x 360–480, while every size stays the same.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(Arrays.asList("pad [0.0,240.0][120.0,360.0] ↑↓←→",
                "▂▂ ffff0000 [360.0,300.0][420.0,360.0]", "↵ ff00ff00 [420.0,300.0][480.0,360.0]",
                "Z ffffff00 [360.0,240.0][420.0,300.0]", "C ff0000ff [420.0,240.0][480.0,300.0]"), layout());
    }

    @Test
    public void padAndButtonsPressAndReleaseKeysOnThePageWithSeveralFingers() {
        // The pad spans [0,360]–[120,480] with its centre at (60,420). A touch at (5,365) lies 55
        // left and 55 above the centre, so both up and left are pressed.
        assertTrue(touch(MotionEvent.ACTION_DOWN, 0, 5, 365)); // pad, up-left corner: a diagonal
        // The finger is now 55 to the right of the centre on the centre line. Up and left are
        // released and right is pressed, which accounts for the middle four entries of the
        // expected list.
        touch(MotionEvent.ACTION_MOVE, 0, 115, 420); // the knob follows to the right
        // The pointer index of 1 is shifted into the action, and finger 1 lands at (270,390)
        // inside Z's bounds [240,360]–[300,420], which presses Z.
        touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                0, 115, 420, 1, 270, 390); // a second finger on Z
        // ACTION_POINTER_UP carries no index bits, so index 0 lifts, that is the pad's finger, and
        // right is released while Z stays held.
        touch(MotionEvent.ACTION_POINTER_UP, 0, 115, 420, 1, 270, 390); // the pad's finger lifts
        touch(MotionEvent.ACTION_UP, 1, 270, 390);
        int up = KeyEvent.KEYCODE_DPAD_UP;
        int left = KeyEvent.KEYCODE_DPAD_LEFT;
        int right = KeyEvent.KEYCODE_DPAD_RIGHT;
        int z = KeyEvent.KEYCODE_Z;
        assertEquals(Arrays.asList("DOWN " + up, "DOWN " + left, "UP " + up, "UP " + left, "DOWN " + right,
                "DOWN " + z, "UP " + right, "UP " + z), pageKeys());
        Vibrator vibrator = (Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // The point (180,100) lies inside neither the pad nor any button.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 0, 180, 100)); // off the gamepad: left to the page
    }

    @Test
    public void editModeShowsItOpaqueOverATintPausesThePageAndDragsOrTapsEditThePadAndButtons()
            throws Exception {
        // An alpha setting of 10 draws the gamepad fully transparent outside edit mode, as the
        // menu bar test shows, so the [255] below proves that edit mode overrides it.
        a.controllerAlpha = 10;
        a.updateGamePadAlpha();
        clickMenu(R.string.edit_gamepad);
        assertTrue(g.isEditMode());
        assertEquals("onPause", lastEngineLog());
        assertEquals("tint dc666699", drawn().get(0));
        assertEquals("[255]", alphas().toString());

        touch(MotionEvent.ACTION_DOWN, 0, 270, 390); // hold Z, then drag it
        // The real 350 ms wait is the hold that turns the touch into a drag. Z's centre then
        // follows the finger to (100,100), and with a radius of 30 that gives [70,70]–[130,130]. A
        // drag opens no popup, unlike the tap that follows.
        Thread.sleep(350);
        touch(MotionEvent.ACTION_MOVE, 0, 100, 100);
        touch(MotionEvent.ACTION_UP, 0, 100, 100);
        // Index 2 is Z in the default order ▂▂, ↵, Z, C.
        ButtonView z = (ButtonView) g.items.get(2);
        assertEquals("[70.0,70.0][130.0,130.0]", z.bounds.toShortString());
        assertNull(popup());

        tap(100, 100); // Z's menu
        clickPopup(R.id.menu_key_button);
        pick(R.id.key_grid, "X");
        clickPopup(R.id.menu_key_color);
        pick(R.id.color_grid, 0xff66CC99);
        clickPopup(R.id.menu_btn_bigger);
        // One Bigger step raises radius from its default to 70, and the three Smaller steps below
        // leave it at 50.
        assertEquals(70, z.radius);
        for (int i = 0; i < 3; i++) {
            clickPopup(R.id.menu_btn_smaller);
        }
        assertEquals("X " + KeyEvent.KEYCODE_X + " ff66cc99 50", z.keyName + " " + z.keyCode + " "
                + Integer.toHexString(z.color) + " " + z.radius);
        clickPopup(R.id.menu_remove_btn);
        assertFalse(g.items.contains(z));
        assertNull(popup());

        // The point (60,420) is the pad's centre, where a tap opens the pad's own menu rather than
        // a button's.
        tap(60, 420); // the pad's menu, its buttons showing the keys
        View menu = popup();
        assertEquals("↑↓←→", "" + ((Button) menu.findViewById(R.id.menu_key_up)).getText()
                + ((Button) menu.findViewById(R.id.menu_key_down)).getText()
                + ((Button) menu.findViewById(R.id.menu_key_left)).getText()
                + ((Button) menu.findViewById(R.id.menu_key_right)).getText());
        clickPopup(R.id.menu_key_left);
        pick(R.id.key_grid, "A");
        assertEquals("A", ((Button) menu.findViewById(R.id.menu_key_left)).getText().toString());
        for (int i = 0; i < 5; i++) {
            clickPopup(R.id.menu_gamepad_smaller);
        }
        // After five Smaller steps the pad is 80 across and still centred on (60,420), because 20
        // and 100 average to 60 and 380 and 460 average to 420.
        assertEquals("[20.0,380.0][100.0,460.0]", g.joystick.bounds.toShortString());
        clickPopup(R.id.menu_gamepad_bigger);
        // The radius field equals the pad's side length, so 90 here matches the 90-wide bounds
        // [15,375]–[105,465].
        assertEquals(90, g.joystick.radius);
        assertEquals("pad [15.0,375.0][105.0,465.0] ↑↓A→", layout().get(0));
    }

    @Test
    public void editMenuShowsOrHidesThePadAddsAButtonResetsAndSaves() {
        clickMenu(R.string.edit_gamepad);
        editMenu(R.id.menu_show_gamepad);
        assertFalse(g.joystick.visible);
        // With the pad hidden, drawing gives the tint followed by only the four button circles,
        // and neither pad bitmap appears.
        assertEquals(4, drawn().size() - 1); // the tint and the buttons
        editMenu(R.id.menu_show_gamepad);
        assertTrue(g.joystick.visible);
        editMenu(R.id.menu_add_btn);
        // The new button has no key and defaults to red, and it is placed 60 wide around
        // (180,240), the middle of the 360x480 screen.
        assertEquals("n/a ffff0000 [150.0,210.0][210.0,270.0]", layout().get(5));
        editMenu(R.id.menu_reset);
        // Reset brings back the pad plus the four default buttons, which removes the added button.
        assertEquals(5, layout().size());
        editMenu(R.id.menu_save);
        assertFalse(g.isEditMode());
        assertEquals("onResume", lastEngineLog());
    }

    @Test
    public void saveAsAsksANameAndBeforeOverwritingSaveUpdatesAndLoadRestoresAfterARestart() throws Exception {
        clickMenu(R.string.edit_gamepad);
        g.joystick.setUpKey("W");
        ((ButtonView) g.items.get(2)).setKeyName("X");
        // A blank name is refused with a warning dialog, and the editor stays in edit mode so the
        // user can try again.
        saveAs(" ");
        assertEquals(a.getString(R.string.must_have_a_name), message(latestDialog()));
        assertTrue(g.isEditMode());
        saveAs("Mario");
        assertFalse(g.isEditMode());

        clickMenu(R.string.edit_gamepad);
        g.items.remove(0);
        saveAs("Mario");
        assertEquals(a.getString(R.string.profiles_already_exists), message(latestDialog()));
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The save-as dialog sits just under the overwrite confirmation on the stack of shown
        // dialogs, and it is kept so the test can check it closes.
        Dialog save = shown.get(shown.size() - 2);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowMainLooper().idle();
        assertEquals(a.getString(R.string.profile_updated), ShadowToast.getTextOfLatestToast());
        assertFalse(save.isShowing()); // ends as a new save does
        assertFalse(g.isEditMode());
        assertEquals("onResume", lastEngineLog());
        clickMenu(R.string.edit_gamepad);
        g.joystick.setDownKey("S");
        editMenu(R.id.menu_save);
        assertFalse(g.isEditMode());
        List<String> mario = layout();

        controller.pause().stop().destroy();
        ((App) RuntimeEnvironment.getApplication()).onCreate(); // the app starts again
        start();
        List<String> defaults = layout();
        // The list shows Default first and then Mario, and position 1 loads Mario, which should
        // match the layout saved before the restart.
        assertEquals(Arrays.asList("Default", "Mario"), loadProfile(1));
        assertEquals(mario, layout());
        loadProfile(0);
        assertEquals(defaults, layout());
    }

    @Test
    public void menuBarSetsTheGamepadAlphaOutsideEditMode() {
        a.onBackPressed();
        SeekBar bar = latestDialog().findViewById(R.id.controller_alpha);
        // Progress 5 gives alpha 127 and progress 10 gives 0, so a higher setting draws the
        // gamepad more transparent.
        bar.setProgress(5);
        assertEquals("[127]", alphas().toString());
        bar.setProgress(10);
        assertEquals("[0]", alphas().toString());
        a.onBackPressed();
        clickMenu(R.string.edit_gamepad);
        // Edit mode draws everything at 255 whatever the bar is set to, and saving brings back the
        // chosen alpha of 0.
        assertEquals("[255]", alphas().toString());
        editMenu(R.id.menu_save);
        assertEquals("[0]", alphas().toString());
    }
}
