/*
 * Robolectric tests of the favourites screen, kept in step with FavoritesStore: the empty view,
 * the row order, and the dialog a tapped row opens, which either opens the favourite in the player
 * or deletes it. open() builds a fresh activity each time, so the screen reads whatever the store
 * holds at that moment.
 */
package com.PelriRex.FlashPlugins;

import static com.PelriRex.FlashPlugins.InputActivityTest.dialogMessage;
import static com.PelriRex.FlashPlugins.InputActivityTest.press;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.PelriRex.FlashPlugins.util.FavoritesStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FavsActivityTest {
    private final Favorite game = new Favorite("Game", "http://a.test/g.swf", 200);
    private final Favorite ftp = new Favorite("Ftp", "ftp://a.test/f.swf", 100);

    private FavsActivity open() {
        return Robolectric.buildActivity(FavsActivity.class).setup().get();
    }

    /**
     * Reads the text of one view in a row. getChildAt counts only rows that are laid out, so this
     * works only for rows that are on screen.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    /**
     * Clicks the row, then presses the given button of the dialog that the click opens.
     */
    private static void tap(ListView list, int position, int button) {
        list.performItemClick(null, position, 0);
        press(button);
    }

    @Test
    public void listsStoredFavouritesByTimeOrEmptyView() {
        FavsActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.fav_empty).getVisibility());
        FavoritesStore.addFavorite(RuntimeEnvironment.getApplication(), game);
        FavoritesStore.addFavorite(RuntimeEnvironment.getApplication(), ftp);
        // Reopened so that the new activity loads the two favourites just stored.
        a = open();
        ListView list = a.findViewById(R.id.fav_list);
        assertEquals(View.GONE, a.findViewById(R.id.fav_empty).getVisibility());
        // Ftp, which was stored second, is listed first.
        assertEquals("Ftp", row(list, 0, R.id.fav_title));
        assertEquals("http://a.test/g.swf", row(list, 1, R.id.fav_url));
    }

    @Test
    public void tapOpensOrDeletes() {
        FavoritesStore.addFavorite(RuntimeEnvironment.getApplication(), game);
        FavoritesStore.addFavorite(RuntimeEnvironment.getApplication(), ftp);
        FavsActivity a = open();
        ListView list = a.findViewById(R.id.fav_list);

        // Row 1 is the http favourite. The positive button starts FlashBrowserActivity with its
        // URL as the intent data.
        tap(list, 1, AlertDialog.BUTTON_POSITIVE);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(FlashBrowserActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(game.url, i.getDataString());
        // Row 0 is the ftp favourite. The positive button shows the invalid-URL message instead of
        // opening it.
        tap(list, 0, AlertDialog.BUTTON_POSITIVE);
        assertEquals(a.getString(R.string.input_valid_url), dialogMessage());

        tap(list, 0, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(a.getString(R.string.delete_ok), ShadowToast.getTextOfLatestToast());
        // Runs the queued main-thread work before the adapter and the store are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Game", row(list, 0, R.id.fav_title));
        assertEquals(1, stored());

        // Removing the favourite from the store behind the screen makes the next delete fail, and
        // the screen shows delete_error.
        FavoritesStore.removeFavorite(a, game);
        tap(list, 0, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(a.getString(R.string.delete_error), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Counts what the store holds, apart from what the list shows.
     */
    private static int stored() {
        ArrayList<Favorite> favs = new ArrayList<Favorite>();
        FavoritesStore.loadFavorites(RuntimeEnvironment.getApplication(), favs);
        return favs.size();
    }
}
