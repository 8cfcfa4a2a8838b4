/*
 * Starts an intent with the player activity saved as the default in the default shared
 * preferences, as long as that activity still resolves. Otherwise it shows an AppSelectWindow at
 * the bottom of the screen listing the activities that can handle the intent. AppSelectWindow
 * writes the preference keys when its set-as-default box is checked, and they are read here on the
 * next launch.
 */
package com.mimeren.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import java.util.List;

public class AppSelectHelper {
    public static final String TAG = "AppSelectHelper";

    public static final String KEY_DEFAULT_PLAYER_PACKAGE = "pref_default_player_package";
    public static final String KEY_DEFAULT_PLAYER_ACTIVITY = "pref_default_player_activity";

    /**
     * Changes the passed list in place, removing only the first entry whose package name equals
     * the fixed package string. Every element must be a ResolveInfo, or the cast fails.
     */
    private static void filterOutDolphin(Context context, List list) {
        final String dolphinPackageName = context.getPackageName();
        ResolveInfo filteredInfo = null;
        for (Object item : list) {
            final ResolveInfo info = (ResolveInfo) item;
            final String packageName = info.activityInfo.packageName;
            if ("com.vkrun.fgpnew".equals(packageName)) {
                filteredInfo = info;
                break;
            }
        }
        if (filteredInfo != null) {
            list.remove(filteredInfo);
        }
    }

    /**
     * Both keys must be stored, and a probe intent must still resolve to that class, so a saved
     * choice that no longer resolves falls through to the picker. Returns true only when
     * startActivity returned without throwing.
     */
    private static boolean launchDefaultApp(Context context, Intent intent) {
        boolean successful = false;
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final String packageName = prefs.getString(KEY_DEFAULT_PLAYER_PACKAGE, null);
        final String activity = prefs.getString(KEY_DEFAULT_PLAYER_ACTIVITY, null);
        if (packageName != null && activity != null) {
            Intent detect = new Intent();
            detect.setClassName(packageName, activity);
            if (context.getPackageManager().resolveActivity(detect, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                intent.setClassName(packageName, activity);
                try {
                    context.startActivity(intent);
                    successful = true;
                } catch (Exception e) {
                    // Clears the explicit component so the caller's intent can still be matched
                    // against every handler for the picker.
                    intent.setComponent(null);
                    Log.d(TAG, e.getMessage());
                }
            }
        }
        return successful;
    }

    public static void showAppSelectView(Activity activity, AppSelectWindow.OnAppSelectedListener listener, Intent intent) {
        final View parent;
        if (!launchDefaultApp(activity, intent)) {
            parent = activity.getWindow().getDecorView();
            if (parent == null) {
                throw new RuntimeException("Window decorView is null!");
            }
            List<ResolveInfo> activityInfos = activity.getPackageManager().queryIntentActivities(
                    intent, PackageManager.MATCH_DEFAULT_ONLY);
            filterOutDolphin(activity, activityInfos);
            final AppSelectWindow selectWindow = new AppSelectWindow(activity, activityInfos, listener);
            selectWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (listener != null) {
            listener.onAppSelected(null);
        }
    }
}
