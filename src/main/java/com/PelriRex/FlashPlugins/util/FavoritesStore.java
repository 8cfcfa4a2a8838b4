/*
 * Stores favourites as a set of formatted text lines under one key of a private preferences file.
 * Each change reads a copy of the set, drops entries equal to the given Favorite, adds its line or
 * leaves it out, and commits the whole set back synchronously. Loading parses every line and skips
 * those that fail to parse.
 */
package com.PelriRex.FlashPlugins.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.PelriRex.FlashPlugins.Favorite;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/** Favourites kept as a string set of Favorite.format lines in the "favorites" preferences. */
public class FavoritesStore {
    private static final String KEY = "favorites";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
    }

    private static Set<String> stored(Context context) {
        // Copied because the set getStringSet returns must not be modified in place; an absent key
        // gives an empty set.
        return new HashSet<String>(prefs(context).getStringSet(KEY, new HashSet<String>()));
    }

    /** Drops the stored entries with the favourite's URL; true if there was one. */
    private static boolean drop(Set<String> set, Favorite fav) {
        boolean found = false;
        for (Iterator<String> it = set.iterator(); it.hasNext();) {
            if (fav.equals(Favorite.parse(it.next()))) {
                it.remove();
                found = true;
            }
        }
        return found;
    }

    /** Adds the favourite, replacing one with the same URL. */
    public static boolean addFavorite(Context context, Favorite fav) {
        String line = Favorite.format(fav);
        // A favourite that can't be formatted is refused before anything is read or written.
        if (line == null) {
            return false;
        }
        Set<String> set = stored(context);
        drop(set, fav);
        set.add(line);
        return prefs(context).edit().putStringSet(KEY, set).commit();
    }

    public static void loadFavorites(Context context, Collection<Favorite> favorites) {
        for (String line : stored(context)) {
            Favorite fav = Favorite.parse(line);
            if (fav != null) {
                favorites.add(fav);
            }
        }
    }

    public static boolean removeFavorite(Context context, Favorite fav) {
        Set<String> set = stored(context);
        // Nothing is written when no entry matched, and then false is returned.
        return drop(set, fav) && prefs(context).edit().putStringSet(KEY, set).commit();
    }
}
