/*
 * Gives native code static access to the app's private SharedPreferences, one file per name. Every
 * accessor goes through getSharedPreferences, which caches one instance per name. Each
 * single-value write opens its own editor and commits it at once. beginEditSharedPreferences and
 * endEditSharedPreferences let native code group several puts into one commit, and must be called
 * in that order.
 */
package dolphin.webkit;

import android.content.Context;
import android.content.SharedPreferences;

import dolphin.webkit.annotation.CalledByJNI;

import java.util.HashMap;

/**
 * Static helpers that give native code access to the application's shared
 * preferences.
 */
@CalledByJNI
final class PrefUtils {

    static final String LOG_TAG = "PrefUtils";

    // Map used to cache preferences that we've previously requested.
    private static final HashMap sSharedPrefsCache = new HashMap();

    /**
     * The returned editor holds changes only in memory; nothing is stored until it is passed to
     * endEditSharedPreferences.
     */
    @CalledByJNI
    public static SharedPreferences.Editor beginEditSharedPreferences(String name) {
        return getSharedPreferences(name).edit();
    }

    @CalledByJNI
    public static void clear(String name) {
        // Opens a fresh editor, clears every key in the named file and commits right away.
        getSharedPreferences(name).edit().clear().commit();
    }

    @CalledByJNI
    public static boolean contains(String name, String key) {
        return getSharedPreferences(name).contains(key);
    }

    @CalledByJNI
    public static boolean endEditSharedPreferences(SharedPreferences.Editor editor) {
        // Returns commit()'s result, which is false when the write to storage fails.
        return editor.commit();
    }

    @CalledByJNI
    public static boolean getBoolean(String name, String key, boolean defValue) {
        return getSharedPreferences(name).getBoolean(key, defValue);
    }

    @CalledByJNI
    public static float getFloat(String name, String key, float defValue) {
        return getSharedPreferences(name).getFloat(key, defValue);
    }

    @CalledByJNI
    public static int getInt(String name, String key, int defValue) {
        return getSharedPreferences(name).getInt(key, defValue);
    }

    @CalledByJNI
    public static long getLong(String name, String key, long defValue) {
        return getSharedPreferences(name).getLong(key, defValue);
    }

    @CalledByJNI
    public static SharedPreferences getSharedPreferences(String name) {
        SharedPreferences prefs = null;
        // On a miss, the file is opened in MODE_PRIVATE through JniUtil.getContext() and cached.
        // Later calls with the same name return that instance without using the context again.
        if (!sSharedPrefsCache.containsKey(name)) {
            prefs = JniUtil.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
            sSharedPrefsCache.put(name, prefs);
        } else {
            prefs = (SharedPreferences) sSharedPrefsCache.get(name);
        }
        return prefs;
    }

    @CalledByJNI
    public static String getString(String name, String key, String defValue) {
        return getSharedPreferences(name).getString(key, defValue);
    }

    @CalledByJNI
    public static void putBoolean(String name, String key, boolean value) {
        // Each put commits its own editor, so three puts mean three writes; batching through
        // begin/end makes one.
        getSharedPreferences(name).edit().putBoolean(key, value).commit();
    }

    @CalledByJNI
    public static void putFloat(String name, String key, float value) {
        getSharedPreferences(name).edit().putFloat(key, value).commit();
    }

    @CalledByJNI
    public static void putInt(String name, String key, int value) {
        getSharedPreferences(name).edit().putInt(key, value).commit();
    }

    @CalledByJNI
    public static void putLong(String name, String key, long value) {
        getSharedPreferences(name).edit().putLong(key, value).commit();
    }

    @CalledByJNI
    public static void putString(String name, String key, String value) {
        getSharedPreferences(name).edit().putString(key, value).commit();
    }

    @CalledByJNI
    public static void remove(String name, String key) {
        // Removing a key that is absent still commits an editor.
        getSharedPreferences(name).edit().remove(key).commit();
    }
}
