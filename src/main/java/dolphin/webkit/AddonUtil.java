/*
 * Answers questions about optional addons for the web view: whether the ad-block and
 * video-downloader packages are installed, where the ad-block package keeps its data, and each
 * addon's package name, download URL and switch. Addon records come from a JSON string in a
 * private preferences file, parsed once by ensureData into a static list that findByTag searches.
 * A separate static counter tracks how often a download bubble has been shown, backed by the web
 * view's engine configuration.
 */
package dolphin.webkit;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import dolphin.util.Log;

import java.util.Iterator;
import java.util.List;

public class AddonUtil {
    private static final String LOGTAG = "AddonUtil";

    public static final String KEY_TAKO_ADBLOCK = "adblock";

    public static final String KEY_TAKO_VIDEO = "takovideo";

    public static final String KEY_ADDON_DOWNLOADER_DATA = "addon_data";

    public static final String KEY_META_DATA_DIR = "data_dir";

    public static final String OLD_VIDEO_DOWNLOADER_PACKAGE_NAME = "com.sbrtech.plugin.extension.videodownloader";

    public static final String NEW_VIDEO_DOWNLOADER_PACKAGE_NAME = "com.tako.android.takovideo";

    public static final String NEW_ADBLOCK_PACKAGE_NAME = "com.tako.android.adblock";

    private static final String FILE_NAME = "addon_promotion_info";

    private static final String BUBBLE_SHOW_COUNT = "download_bubble_show_count";

    /**
     * Both caches are static and filled lazily; lookups that take no Context rely on ensureData
     * having already run, otherwise they return null.
     */
    private static SharedPreferences sPref = null;

    private static List sAddonDataList = null;

    public static void ensureData(Context context) {
        try {
            if (sPref == null) {
                sPref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            }

            // Once set, even to an empty list from missing or unparsable data, the list is not
            // reread on later calls.
            if (sAddonDataList == null) {
                String data = sPref.getString(KEY_ADDON_DOWNLOADER_DATA, "");
                sAddonDataList = AddonUtil$AddonDownloadData.dataListFromJson(data);
            }
        } catch (Exception e) {
            Log.e(LOGTAG, "ensureData error! " + e.toString());
        }
    }

    /**
     * -1 means not yet loaded from the engine configuration.
     */
    private static int sBubbleShowCount = -1;

    /**
     * 返回已安装的广告拦截插件的数据目录, 未安装或读取失败时返回 null
     */
    public static String getTakoAdBlockDataDirectory(Context context) {
        if (isTakoAdBlockInstalled(context)) {
            try {
                // Falls back to the built-in package name when there is no adblock record or it
                // has no package name.
                String packageName = getAddonPackageName(KEY_TAKO_ADBLOCK);
                if (TextUtils.isEmpty(packageName)) {
                    packageName = NEW_ADBLOCK_PACKAGE_NAME;
                }

                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                        packageName,
                        PackageManager.GET_META_DATA);
                if (appInfo != null) {
                    // The directory is read from the package's manifest meta-data under data_dir;
                    // any exception during the lookup is logged and the method returns null.
                    return appInfo.metaData.getString(KEY_META_DATA_DIR);
                }
            } catch (Exception e) {
                Log.e(LOGTAG, "getTakoAdBlockDataDirectory error! " + e.toString());
            }
        }
        return null;
    }

    /*
     * 获取下载地址
     */
    public static String getAddonDownloadUrl(String tag) {
        AddonUtil$AddonDownloadData data = findByTag(tag);
        return data == null ? null : data.mDownloadUrl;
    }

    /*
     * 获取包名
     */
    public static String getAddonPackageName(String tag) {
        AddonUtil$AddonDownloadData data = findByTag(tag);
        return data == null ? null : data.mPackageName;
    }

    /**
     * False when the tag is unknown, so a missing record reads as switched off.
     */
    public static boolean getAddonSwitchStatus(String tag) {
        AddonUtil$AddonDownloadData data = findByTag(tag);
        return data != null && data.mSwitch;
    }

    public static boolean isEnableVideoDownload(WebViewClassic webView) {
        return webView != null && webView.getSettings() != null ? webView.getSettings().getEnableVideoCache()
                : false;
    }

    /**
     * 返回下载气泡已显示的次数; 首次读取时从配置中加载, 并把次数加一后写回
     * 
     * @param webView
     * @return
     */
    public static int getBubbleShowCount(WebViewClassic webView) {
        // Loads once: with a stored "3" the call returns 3 and stores "4", and later calls return
        // the cached 3 without writing. A null web view or database before the first load returns
        // -1 without caching.
        if ((sBubbleShowCount == -1) && (webView != null)
                && (webView.getWebViewDataBase() != null)) {

            String showCount = webView.getWebViewDataBase()
                    .getEngineConfigure(BUBBLE_SHOW_COUNT);
            if (TextUtils.isEmpty(showCount)) {
                sBubbleShowCount = 0;
            } else {
                try {
                    sBubbleShowCount = Integer.parseInt(showCount);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            webView.getWebViewDataBase().setEngineConfigure(BUBBLE_SHOW_COUNT,
                    "" + (sBubbleShowCount + 1));
        }
        return sBubbleShowCount;
    }

    /**
     * 返回广告拦截插件是否已经安装
     */
    public static boolean isTakoAdBlockInstalled(Context context) {
        // Loads addon data first so the package name lookup below can see it.
        ensureData(context);

        if (context != null) {

            String packageName = getAddonPackageName(KEY_TAKO_ADBLOCK);
            if (TextUtils.isEmpty(packageName)) {
                packageName = NEW_ADBLOCK_PACKAGE_NAME;
            }
            PackageManager pm = context.getPackageManager();
            try {
                // An uninstalled package surfaces as NameNotFoundException rather than a null
                // result.
                PackageInfo info = pm.getPackageInfo(packageName, 0);
                if (info != null) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return false;
    }

    public static boolean isVideoDownloaderInstalled(Context context) {
        ensureData(context);

        if (context != null) {
            String takoVideoPackageName = getAddonPackageName(KEY_TAKO_VIDEO);

            // Scans every installed package, matching either of the two fixed downloader names or
            // the name from the takovideo record, if one exists.
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> installedPkgList = pm.getInstalledPackages(0);
            int size = installedPkgList.size();
            for (int idx = 0; idx < size; ++idx) {
                String currentPackageName = installedPkgList.get(idx).packageName;
                if (currentPackageName != null
                        && (currentPackageName.equals(OLD_VIDEO_DOWNLOADER_PACKAGE_NAME)
                                ||
                                currentPackageName.equals(NEW_VIDEO_DOWNLOADER_PACKAGE_NAME)
                                ||
                                (takoVideoPackageName != null
                                        && currentPackageName.equals(takoVideoPackageName)))) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Linear search returning the first record whose tag equals the argument, so with duplicate
     * tags the earliest entry wins; an empty tag or an unloaded or empty list gives null.
     */
    private static AddonUtil$AddonDownloadData findByTag(String tag) {
        if (!TextUtils.isEmpty(tag) && sAddonDataList != null && sAddonDataList.size() != 0) {
            Iterator iterator = sAddonDataList.iterator();

            AddonUtil$AddonDownloadData data;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                data = (AddonUtil$AddonDownloadData) iterator.next();
            } while (!tag.equals(data.mTag));

            return data;
        } else {
            return null;
        }
    }
}
