/*
 * Bridges native WebCore to the Android runtime. A static initializer loads the native library,
 * and initializeWithContext, reached through init or setContext, stores the application context
 * once and copies per-language data sets (transcode, ad block, advertising, nfs, plo) from bundled
 * assets into app storage. initializeFromWebCore then hands the resulting directories to native
 * code, so it must run after that setup has filled sTargetConfigFileRoot and sPloFileRoot. Native
 * code calls back through the @CalledByJNI methods for paths, screen metrics, memory checks,
 * content: URLs, DNS prefetch and preconnection, and several of them first require a stored
 * context. Shared static state is mostly guarded by the class lock, beside a one-shot Event that
 * gates transcode config updates and a separate monitor that time-limits content descriptor
 * lookups.
 */
package dolphin.webkit;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import dolphin.net.dns.DNSPrefetchQueue;
import dolphin.net.http.ConnectionPreconnectQueue;
import dolphin.util.Log;
import dolphin.webkit.annotation.CalledByJNI;
import dolphin.webkit.annotation.KeepAll;

import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

//Abstract utility methods to by used by native WebCore.
@KeepAll
@CalledByJNI
public class JniUtil {

    /**
     * Shared preferences file read by getLastModified; its UPDATE_TIME key holds a long, where 0
     * means nothing stored.
     */
    private static final String PREF_FILE = "local";
    private static final String UPDATE_TIME = "advertising_update_time";
    private static final String LOGTAG = "dolphinwebkit";

    private static final String DATA_FILE_PREFIX = "files";

    /**
     * Computed once at class load from external storage; getPloFileRootOnSdcard appends the client
     * language, and removePloDataOnSdcard empties its plo subfolder.
     */
    private static final String OLD_PLO_DATA_SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "TunnyBrowser" + "/" + DATA_FILE_PREFIX;

    /**
     * Combined in getPloFileRoot with a fixed package folder and DATA_FILE_PREFIX, not with the
     * context's files directory.
     */
    private static final String PLO_DATA_PATH_ROOT = "/data/data/";

    /**
     * Chunk size for copyFile and writeFile: 64 * 1024 = 65536 bytes, or chars in writeFile.
     */
    private static final int BUFFER_SIZE = 64 * 1024; // 64K

    // the real path.
    private static final String TRANSCODE_DATA_FILE_TARGET_REL_PATH = "transcode";
    // the real path. same as above.
    private static final String ADBLOCK_DATA_FILE_TARGET_REL_PATH = "adblock";
    // the real path. same as above
    private static final String ADVERTISING_DATA_FILE_TARGET_REL_PATH = "local";
    // the real path. same as above
    private static final String PLO_DATA_FILE_TARGET_REL_PATH = "plo";
    // the real path. same as above.
    private static final String BACKGROUND_DATA_ROOT_PATH = "DEFAULT";
    // the real path. same as above.
    private static final String BACKGROUND_DATA_FILE_TARGET_REL_PATH = "background";
    // the real path. same as above.
    private static final String NFS_DATA_FILE_TARGET_REL_PATH = "../../app_appcache";

    // the same as the TARGET part.
    private static final String TRANSCODE_DATA_FILE_SOURCE_REL_PATH = "transcode";
    /**
     * Asset subfolders, each joined under the client language folder by the matching
     * get...SourceConfigFileRelPath method; for language "en", transcode files come from asset
     * "en/transcode/<name>".
     */
    private static final String ADBLOCK_DATA_FILE_SOURCE_REL_PATH = "adblock";
    private static final String ADVERTISING_DATA_FILE_SOURCE_REL_PATH = "local";
    private static final String PLO_DATA_FILE_SOURCE_REL_PATH = "plo";
    private static final String BACKGROUND_DATA_FILE_SOURCE_REL_PATH = "background";
    private static final String NFS_DATA_FILE_SOURCE_REL_PATH = "nfs";


    // Transcode data files; the index of a file is its config key for native reloading.
    private static final String[] sTranscodeDataFiles = {
            "white_list.ini",
            "detail_extractor.ini", "autopage_extractor.ini",
            "preprocess_transcoder.ini", "common_transcoder.ini",
            "list_page_classifier.svm", "list_page_classifier.ini",
    };

    /**
     * Names kept by cleanExceptKeptData and copied by prepareAdBlockData; any other file in the
     * adblock target folder is deleted at startup.
     */
    private static final String[] sAdBlockDataFiles = {
            "abp.txt",
    };

    /**
     * Only file kept and copied in the advertising target folder; others there are deleted at
     * startup.
     */
    private static final String[] sAdvertisingDataFiles = {
            "a.txt",
    };

    /**
     * Only file kept and copied by prepareBackgroundLoaderData; its path is then handed to
     * BackgroundLoader.
     */
    private static final String[] sBackgroundLoaderDataFiles = {
            "backgroundlist"
    };

    /**
     * Copied by prepareNfsData, which has no clean step, so neighbouring files stay.
     */
    private static final String[] sNfsDataFiles = {
            "v7",
    };

    /**
     * Only these two names survive in the internal plo folder; each is copied only when missing.
     */
    private static final String[] sPloDataFiles = {
            "r.plo",
            "p.plo",
    };

    /**
     * Prefix checked case-sensitively by contentUrlStream and contentUrlSize; any other URL gets
     * null or 0.
     */
    private static final String ANDROID_CONTENT = "content:";

    /**
     * Fallback library, loaded by the static initializer only when loading LIB_FLASH_NAME throws.
     */
    private static final String LIB_NAME = "dolphinwebcore";

    private static final String LIB_FLASH_NAME = "webpage";

    /**
     * Compared in the static initializer with sLoadedLibraryVersion; a mismatch leaves
     * sLibraryLoaded false.
     */
    private static final int NATIVE_LIBRARY_VERSION = 3;

    /**
     * Starts at 0 in Java; the static initializer accepts the library only if this equals
     * NATIVE_LIBRARY_VERSION once loadLibrary returns.
     */
    private static int sLoadedLibraryVersion = 0;

    // Used to call native side to have the correct configuration for the
    // transcode module.
    private static final int CONFIG_KEY_WHITE_LIST = 0 ;
    private static final int CONFIG_KEY_DETAIL_EXT = 1 ;
    private static final int CONFIG_KEY_PREPROCESS = 2 ;
    private static final int CONFIG_KEY_COMMON_TRANS = 3 ;
    private static final int CONFIG_KEY_CLASSIFY_SVM = 4 ;
    private static final int CONFIG_KEY_SLASSIFY_INI = 5 ;


    /**
     * Whether to enable the new HTTP stack based on Chromium HTTP/network code.
     */
    private static Boolean sUseChromiumHttpStack;

    /**
     * Whether to enable developer tools.
     */
    private static Boolean sEnableDevTools;

    /**
     * The path for the transcode data directory
     */
	private static String sTranscodeDataDirectory;

    /**
     * Cached parent of getDatabasePath, filled on the first getDatabaseDirectory call.
     */
    private static String sDatabaseDirectory;

    /**
     * Cached by getCacheDirectory; an empty string when the context has no cache directory.
     */
    private static String sCacheDirectory;

    /**
     * Set in initializeWithContext from the application context; package-private, so other classes
     * in this package can read it.
     */
    static WebViewDatabaseClassic sDatabase;

    /**
     * True only when the static initializer loaded a library that passed the version check;
     * initializeWithContext throws while it is false.
     */
    private static boolean sLibraryLoaded = false;

    /**
     * Set once prepareTranscodeData has copied every transcode file; updateTranscodeConfig ignores
     * updates until then and waitUntilTranscodeDataIsReady blocks on it.
     */
    private static Event sTranscodeDataIsReady = new Event();

    /**
     * Filled lazily by getPloFileRoot during preparePloData; initializeFromWebCore dereferences it
     * directly, so that preparation must come first.
     */
    private static File sPloFileRoot = null;

    /**
     * Lazy cache for getPloFileRootOnSdcard, fixed to the language of its first call.
     */
    private static File sPloFileRootSdcard = null;

    /**
     * Lazy cache for getTargetConfigFileRoot, fixed to the client language of its first call;
     * initializeFromWebCore reads it directly.
     */
    private static File sTargetConfigFileRoot = null;

    /**
     * Application context set once by initializeWithContext; null means not initialized, which
     * checkInitialized, init and setContext test.
     */
    static Context sContext;

    private static String sICUDataDirectory;

    /**
     * Compile-time switch read by preconnectConnection.
     */
    private static final boolean ENABLE_PRECONNECTION = true;

    /**
     * Only static members are used; no instances are created.
     */
    private JniUtil() {
    }

    static {
        // Any UnsatisfiedLinkError from loading or from the version check lands in the outer
        // catch, which logs it and leaves sLibraryLoaded false instead of failing class
        // initialization.
        try {
            try {
                // The library named by LIB_FLASH_NAME is tried first; LIB_NAME is loaded only if
                // that throws.
                System.loadLibrary(LIB_FLASH_NAME);
            } catch (UnsatisfiedLinkError e) {
                System.loadLibrary(LIB_NAME);
            }
            if (sLoadedLibraryVersion != NATIVE_LIBRARY_VERSION) {
                Log.e(LOGTAG, "Native library version mismatch: loaded version: " + sLoadedLibraryVersion
                        + ", expected version: " + NATIVE_LIBRARY_VERSION);
                throw new UnsatisfiedLinkError("Native library version mismatch.");
            }
            // Marked loaded only after the version check passes; the thread and logging setup that
            // follows runs only on this path.
            sLibraryLoaded = true;
            ThreadUtils.prepare();
            Log.setFilterLevel(Log.getFilterLevel());
            WebViewClassic.initRecordBytesRaise();
        } catch (UnsatisfiedLinkError e) {
            Log.e(LOGTAG, "Unable to load native support libraries.", e);
        }
    }

    /**
     * Runs the one-time setup under the class lock: stores the application context, opens the
     * database, and prepares each data set from assets in a fixed order, then checks the library
     * and starts the WebCore thread.
     */
    private static void initializeWithContext(Context context) {
        synchronized (JniUtil.class) {
            Log.d(LOGTAG, "JniUtil.initializeWithContext(Context context)");

            /*
             * Initialize only once. Use the application context here to
             * prevent keeping activities in memory.
             */
            if (sContext != null) {
                // A repeat call returns here, skipping the library check and the WebCore thread
                // start below.
                return;
            }

            {
                // Reads library_version only to log it; the value is not checked.
                final int loadedLibVersion = WebKitResources.getResources().getInteger(R$integer.library_version);
                android.util.Log.i(LOGTAG,
                        "Loaded Jetpack, library version is: " + loadedLibVersion);
            }

            // Must be set before the prepare calls, which pass sContext to DolphinWebkit.init and
            // read it in getTargetConfigFileRoot and getPloFileRoot.
            sContext = context.getApplicationContext();
            sDatabase = WebViewDatabaseClassic.getInstance(sContext);
            // Runs on the calling thread; the transcode Event is set only if every file copies.
            prepareTranscodeData();
            // Called after the copy, so getTranscodeDataDir caches the real directory if
            // white_list.ini now exists, or an empty string for the rest of the process if it does
            // not.
            Log.d(LOGTAG, "Transcode: data file path initialized - " + getTranscodeDataDir());

            // Each prepare step returns on the first file it fails to copy, without stopping the
            // later steps.
            prepareAdBlockData();
            prepareAdvertisingData();
            prepareNfsData();
            // Fills sPloFileRoot, which initializeFromWebCore later dereferences.
            preparePloData();

            JniUtil.GraphicBufferAllocLimitAccessor.prepare();
        }
        // Checked outside the lock after the data setup, so by the time this throws, sContext is
        // already set and the files already copied.
        if (!isLibraryLoaded()) {
            throw new IllegalStateException("Native support libraries not loaded.");
        }

        WebViewCore.initWebCoreThread();
    }

    public static boolean isLibraryLoaded() {
        return sLibraryLoaded;
    }

    /**
     * Deprecated entry point that initializes from the given context only when none is stored yet;
     * its application context is what gets kept.
     */
    @Deprecated
    public static void setContext(Context context) {
        if (sContext == null) {
            initializeWithContext(context);
        }
    }

    /**
     * Deletes stale files in <filesDir>/<lang>/transcode, then deletes and re-copies each listed
     * asset (keepExisting false), so content written by updateTranscodeConfig is replaced by the
     * asset version at the next preparation.
     */
    static void prepareTranscodeData() {
        Log.d(LOGTAG, "[JniUtil::prepareTranscodeData]");
        DolphinWebkit.init(sContext);
        cleanExceptKeptData(getTargetConfigFileRoot(), TRANSCODE_DATA_FILE_TARGET_REL_PATH, sTranscodeDataFiles);

        // The loop stops at the first failed copy and the Event stays unset, so
        // updateTranscodeConfig keeps ignoring requests.
        for (String fileName : sTranscodeDataFiles) {
            if (!prepareDataFile(getTargetConfigFileRoot(), TRANSCODE_DATA_FILE_TARGET_REL_PATH, getTranscodeSourceConfigFileRelPath(), fileName, false)) {
                Log.e(LOGTAG, "[JniUtil::prepareTranscodeData]Failed to prepare data file - " + fileName);
                return;
            }
        }
        Log.d(LOGTAG, "[JniUtil::prepareTranscodeData]Transcode data files are ready");
        setTranscodeDataIsReady();
    }

    /**
     * Public entry that needs sContext already set; the root is <filesDir>/<lang> for CN and
     * <filesDir>/DEFAULT otherwise, and an existing file is kept.
     */
    public static void prepareBackgroundLoaderData() {
        Log.d(LOGTAG, "[JniUtil::prepareBackgroundLoaderData]");
        DolphinWebkit.init(sContext);
        cleanExceptKeptData(getBackgroundTargetConfigFileRoot(), BACKGROUND_DATA_FILE_TARGET_REL_PATH, sBackgroundLoaderDataFiles);

        for (String fileName : sBackgroundLoaderDataFiles) {
            if (!prepareDataFile(getBackgroundTargetConfigFileRoot(), BACKGROUND_DATA_FILE_TARGET_REL_PATH, getBackgroundSourceConfigFileRelPath(), fileName, true)) {
                Log.e(LOGTAG, "[JniUtil::prepareBackgroundLoaderData]Failed to prepare Backgroundloader data file - " + fileName);
                return;
            }
        }
        Log.d(LOGTAG, "[JniUtil::prepareBackgroundLoaderData]Backgroundloader data files are ready");
        // Example for a non-CN language: the loader gets
        // <filesDir>/DEFAULT/background/backgroundlist. Skipped when a copy fails.
        BackgroundLoader.getInstance().setJsData(getBackgroundTargetConfigFileRoot().getPath() + "/background/" + sBackgroundLoaderDataFiles[0]);
    }

    private static void prepareAdBlockData() {
        Log.d(LOGTAG, "[JniUtil::prepareAdBlockData]");
        DolphinWebkit.init(sContext);
        cleanExceptKeptData(getTargetConfigFileRoot(), ADBLOCK_DATA_FILE_TARGET_REL_PATH, sAdBlockDataFiles);

        // Only for client language JP, in any case, is the ad block file deleted and re-copied
        // each time; other languages keep an existing copy.
        boolean keepExisting = !"JP".equalsIgnoreCase(DolphinWebkit.getClientLanguage());
        for (String fileName : sAdBlockDataFiles) {
            if (!prepareDataFile(getTargetConfigFileRoot(), ADBLOCK_DATA_FILE_TARGET_REL_PATH, getAdBlockSourceConfigFileRelPath(), fileName, keepExisting)) {
                Log.e(LOGTAG, "[JniUtil::prepareAdBlockData]Failed to prepare adblock data file - " + fileName);
                return;
            }
        }
        Log.d(LOGTAG, "[JniUtil::prepareAdBlockData]AdBlock data files are ready");
    }

    /**
     * The advertising file is copied only when missing, so a copy already present survives
     * restarts.
     */
    private static void prepareAdvertisingData() {
        Log.d(LOGTAG, "[JniUtil::prepareAdvertisingData]");
        DolphinWebkit.init(sContext);
        cleanExceptKeptData(getTargetConfigFileRoot(), ADVERTISING_DATA_FILE_TARGET_REL_PATH, sAdvertisingDataFiles);

        for (String fileName : sAdvertisingDataFiles) {
            if (!prepareDataFile(getTargetConfigFileRoot(), ADVERTISING_DATA_FILE_TARGET_REL_PATH, getAdvertisingSourceConfigFileRelPath(), fileName, true)) {
                Log.e(LOGTAG, "[JniUtil::prepareAdvertisingData]Failed to prepare advertising data file - " + fileName);
                return;
            }
        }
        Log.d(LOGTAG, "[JniUtil::prepareAdvertisingData]Advertising data files are ready");
    }

    /**
     * No clean step here: the target resolves to <filesDir>/<lang>/../../app_appcache, a sibling
     * of the files directory, so other files there stay while v7 itself is deleted and re-copied.
     */
    private static void prepareNfsData() {
        Log.d(LOGTAG, "[JniUtil::prepareNfsData]");
        DolphinWebkit.init(sContext);

        for (String fileName : sNfsDataFiles) {
            if (!prepareDataFile(getTargetConfigFileRoot(), NFS_DATA_FILE_TARGET_REL_PATH, getNfsSourceConfigFileRelPath(), fileName, false)) {
                Log.e(LOGTAG, "[JniUtil::prepareNfsData]Failed to prepare nfs data file - " + fileName);
                return;
            }
        }
        Log.d(LOGTAG, "[JniUtil::prepareNfsData]Nfs data files are ready");
    }

    /**
     * Empties and removes the old external-storage plo folder first, then keeps only r.plo and
     * p.plo under the fixed internal root, copying each only when missing.
     */
    private static void preparePloData() {
        Log.d(LOGTAG, "[JniUtil::preparePloData]");

        DolphinWebkit.init(sContext);

        removePloDataOnSdcard();
        cleanExceptKeptData(getPloFileRoot(), PLO_DATA_FILE_TARGET_REL_PATH, sPloDataFiles);
        for (String fileName : sPloDataFiles) {
            if (!prepareDataFile(getPloFileRoot(), PLO_DATA_FILE_TARGET_REL_PATH, getPloSourceConfigFileRelPath(), fileName, true)) {
                Log.e(LOGTAG, "[JniUtil::preparePloData]Failed to prepare Plo data file - " + fileName);
                return;
            }
        }
        Log.d(LOGTAG, "[JniUtil::preparePloData]Plo data files are ready");
    }

    /**
     * When keepExisting is true, an existing file is kept as is. When false, it is deleted and
     * copied again from assets. False is returned when the copy fails or an IOException escapes,
     * for example a missing asset.
     */
    private static boolean prepareDataFile(File targetRoot, String targetSubDir, String sourceRelPath, String fileName, boolean keepExisting) {
        File dataFileDir = new File(targetRoot, targetSubDir);
        File dataFile = new File(dataFileDir, fileName);
        // Existing-file handling runs before the try, so the kept-file return skips the finally
        // cleanup below.
        if (dataFile.exists()) {
            if (keepExisting) {
                Log.d(LOGTAG, "[JniUtil::prepareDataFile] Data file alredy exists - keep:" + dataFile.getPath());
                return true;
            } else {
                Log.d(LOGTAG, "[JniUtil::prepareDataFile] Data file alredy exists - delete:" + dataFile.getPath());
                dataFile.delete();
            }
        }
        // The mkdirs result is not checked; a directory that could not be made shows up as an
        // IOException from createNewFile.
        if (! dataFileDir.exists()) {
            dataFileDir.mkdirs();
        }

        // Copies go to <name>.tmp and are renamed only after a full copy, so a half-written file
        // never appears under the real name; white_list.ini, for example, is first written as
        // white_list.ini.tmp.
        File tempfile = new File(dataFileDir, fileName + ".tmp");
        int ret = 0;
        // Asset paths always use '/'; for example "en/transcode/white_list.ini".
        String sourceFile = sourceRelPath + '/' + fileName;
        InputStream is = null;
        Log.d(LOGTAG, "[JniUtil::prepareDataFile]Copying %s from asset to target dir...", sourceFile);
        try {
            AssetManager mgr = WebKitResources.getAssets();
            if (tempfile.exists()) {
                tempfile.delete();
            }
            Log.d(LOGTAG, "[JniUtil::prepareDataFile]Create and copy data file in java - " + tempfile.getPath());
            tempfile.createNewFile();
            is = mgr.open(sourceFile);
            // available() is only logged; copyFile reads until the end of the stream.
            Log.d(LOGTAG, "[JniUtil::prepareDataFile]Asset %s: %,d bytes.", sourceFile, is.available());
            ret = copyFile(is, tempfile.getPath()) ? 1 : 0;
            if (ret != 0) {
                tempfile.renameTo(dataFile);
                Log.d(LOGTAG, String.format("[JniUtil::prepareDataFile]Data file %s: %,d bytes.", dataFile.getPath(), dataFile.length()));
            } else {
                Log.e(LOGTAG, "[JniUtil::prepareDataFile]Failed to copy data file - " + dataFile.getPath());
            }
            return ret != 0;
        } catch (IOException ex) {
            Log.e(LOGTAG, "[JniUtil::prepareDataFile]IOException", ex);
        } finally {
            // ret is still 0 on every failure path, including an IOException from mgr.open, so the
            // target name is deleted; on success ret is 1 and the renamed file stays.
            if (ret == 0) {
                dataFile.delete();
            }
            // The asset stream is closed here; copyFile closes only its output.
            quiteClose(is);
        }
        return false;
    }

    /**
     * Lazily caches false; nothing in this class assigns any other value.
     */
    static boolean useChromiumHttpStack() {
        if (sUseChromiumHttpStack == null) {
            sUseChromiumHttpStack = new Boolean(false);
        }
        return sUseChromiumHttpStack.booleanValue();
    }

    /**
     * Asks native code once and caches the answer in a boxed Boolean, where null means not yet
     * asked.
     */
    static boolean enableDevTools() {
        if (sEnableDevTools == null) {
            sEnableDevTools = new Boolean(nativeEnableDevTools());
        }
        return sEnableDevTools.booleanValue();
    }


    /**
     * Requires initialization, then returns an empty string for every name.
     */
    @CalledByJNI
    private static String getResourceString(String name) {
        synchronized (JniUtil.class) {
            checkInitialized();
        }
        return "";
    }

    /**
     * Unused.
     */
    private static String getSourceConfigFileRelPath() {
        return DolphinWebkit.getClientLanguage();
    }

    /**
     * Example: language "en" gives "en/transcode", which the asset manager resolves.
     */
    private static String getTranscodeSourceConfigFileRelPath() {
        return DolphinWebkit.getClientLanguage() + '/' + TRANSCODE_DATA_FILE_SOURCE_REL_PATH;
    }

    private static String getAdBlockSourceConfigFileRelPath() {
        return DolphinWebkit.getClientLanguage() + '/' + ADBLOCK_DATA_FILE_SOURCE_REL_PATH;
    }

    private static String getAdvertisingSourceConfigFileRelPath() {
        return DolphinWebkit.getClientLanguage() + '/' + ADVERTISING_DATA_FILE_SOURCE_REL_PATH;
    }

    private static String getPloSourceConfigFileRelPath() {
        return DolphinWebkit.getClientLanguage() + '/' + PLO_DATA_FILE_SOURCE_REL_PATH;
    }
    /**
     * Only CN, in any case, has its own background assets; every other language uses
     * "DEFAULT/background".
     */
    private static String getBackgroundSourceConfigFileRelPath() {
        if("CN".equalsIgnoreCase(DolphinWebkit.getClientLanguage())) {
            return DolphinWebkit.getClientLanguage() + '/' + BACKGROUND_DATA_FILE_SOURCE_REL_PATH;
        }
        return BACKGROUND_DATA_ROOT_PATH + '/' + BACKGROUND_DATA_FILE_SOURCE_REL_PATH;
    }

    private static String getNfsSourceConfigFileRelPath() {
        return DolphinWebkit.getClientLanguage() + '/' + NFS_DATA_FILE_SOURCE_REL_PATH;
    }

    /**
     * Path for data files
     */
    private static File getTargetConfigFileRoot() {
        // Example: files directory <filesDir> and language "en" give <filesDir>/en. Computed once,
        // so a later language change does not move it.
        if (sTargetConfigFileRoot == null) {
            sTargetConfigFileRoot = new File(sContext.getFilesDir(), DolphinWebkit.getClientLanguage());
        }
        return sTargetConfigFileRoot;
    }

    /**
     * Builds a new File on each call; for CN it points at the same path as the target config root.
     */
    private static File getBackgroundTargetConfigFileRoot() {
        if("CN".equalsIgnoreCase(DolphinWebkit.getClientLanguage())) {
            // Returned without touching sTargetConfigFileRoot, which getTargetConfigFileRoot
            // caches and initializeFromWebCore reads.
            return new File(sContext.getFilesDir(), DolphinWebkit.getClientLanguage());
        } else {
            return new File(sContext.getFilesDir(), BACKGROUND_DATA_ROOT_PATH);
        }
    }

    /**
     * Cached on the first call, which is the only time the language is read.
     */
    private static File getPloFileRootOnSdcard() {
        if (sPloFileRootSdcard == null) {
            sPloFileRootSdcard = new File(new File(OLD_PLO_DATA_SDCARD_PATH), DolphinWebkit.getClientLanguage());
        }
        return sPloFileRootSdcard;
    }

    private static File getPloFileRoot() {
        if (sPloFileRoot == null) {
            // The final path is: /data/data/com.vkrun.fgpnew/files/DolphinWebkit.getClientLanguage()
            // The package directory is fixed, not taken from the running package.
            getContext().getApplicationContext().getPackageName();
            sPloFileRoot = new File(new File(PLO_DATA_PATH_ROOT + "com.vkrun.fgpnew" + "/" + DATA_FILE_PREFIX), DolphinWebkit.getClientLanguage());
        }
        return sPloFileRoot;
    }

    /**
     * Relies on sTranscodeDataDirectory having been filled by getTranscodeDataDir, as
     * initializeWithContext does.
     */
    private static String getTranscodeConfigFilePath(String name) {
        return new File(sTranscodeDataDirectory, name).getPath();
    }

    /**
     * Use to build the dir for the transcode data files right now.
     * @return the path of the data files.
     */
    @CalledByJNI
    static String getTranscodeDataDir(){
        // Resolves once under the class lock: white_list.ini, index 0, is the existence probe for
        // the whole set, and the result, the found path or an empty string, is cached for later
        // calls.
        synchronized (JniUtil.class) {
            checkInitialized();
            if (sTranscodeDataDirectory == null) {
                File transcodeDataDir = new File(getTargetConfigFileRoot(),TRANSCODE_DATA_FILE_TARGET_REL_PATH);
                File transcodeDataFile = new File(transcodeDataDir, sTranscodeDataFiles[0]);
                Log.d(LOGTAG, "Transcode: transcodeDataDir - " + transcodeDataDir.getPath() + ", fileName - " + sTranscodeDataFiles[0]);
                if (transcodeDataFile.exists()) {
                    sTranscodeDataDirectory = transcodeDataDir.getPath();
                } else {
                    Log.e(LOGTAG, "Transcode: transcode data files does not exist when requested! file - " + transcodeDataFile.getPath());
                    sTranscodeDataDirectory = "";
                }
            }
            Log.v(LOGTAG, "Transcode: getTranscodeDataDir() return - " + sTranscodeDataDirectory);
            return sTranscodeDataDirectory;
        }
    }

    /**
     * Use to get the directory path.
     * @return the path to the directory.
     */
    @CalledByJNI
    private static String getDatabaseDirectory() {
        // getDatabasePath of any name returns a file inside the databases directory; taking its
        // parent yields that directory without creating a database.
        synchronized (JniUtil.class) {
            checkInitialized();
            if (sDatabaseDirectory == null) {
                File path = sContext.getDatabasePath("dummy");
                sDatabaseDirectory = path.getParent();
            }
            return sDatabaseDirectory;
        }
    }

    @CalledByJNI
    private static String getCacheDirectory() {
        // An empty string when getCacheDir returns null, so native code gets a non-null value once
        // initialized.
        synchronized (JniUtil.class) {
            checkInitialized();
            if (sCacheDirectory == null) {
                File cacheDir = sContext.getCacheDir();
                if (cacheDir == null) {
                    sCacheDirectory = "";
                } else {
                    sCacheDirectory = cacheDir.getAbsolutePath();
                }
            }
            return sCacheDirectory;
        }
    }

    /**
     * Reads sContext under the class lock, the same lock initializeWithContext holds while setting
     * it.
     */
    protected static Context getContext() {
        synchronized (JniUtil.class) {
            return sContext;
        }
    }

    /**
     * Throws IllegalStateException when no context is stored; several native callbacks call this
     * before reading sContext.
     */
    public static void checkInitialized() {
        if (sContext == null) {
            throw new IllegalStateException("Call DolphinWebkit::init() before using this class");
        }
    }

    /**
     * Initializes from DolphinWebkit's working context when none is stored yet.
     */
    public static void init() {
        if (sContext == null) {
            initializeWithContext(DolphinWebkit.getWorkingContext());
        }
    }

    /**
     * Passes the prepared data directories to native code.
     */
    public static void initializeFromWebCore() {
        // The assert runs only with assertions enabled; otherwise a null root shows up as a
        // NullPointerException on the next line. initializeWithContext fills both roots, so it
        // must run first.
        assert sTargetConfigFileRoot != null;

        // Passes the language root itself, not its transcode subfolder.
        nativeSetTranscodeDataDirectory(sTargetConfigFileRoot.getPath());

        // Update takongine ad filter path
        final String takeoDataPath = AddonUtil.getTakoAdBlockDataDirectory(sContext);
        // A non-empty addon directory takes precedence over <lang root>/adblock.
        if(TextUtils.isEmpty(takeoDataPath)) {
            nativeSetAdBlockDataDirectory(sTargetConfigFileRoot.getPath() + "/" + ADBLOCK_DATA_FILE_TARGET_REL_PATH);
        } else {
            nativeSetAdBlockDataDirectory(takeoDataPath);
        }

        // The advertising directory goes together with the stored update time as a decimal string.
        nativeSetAdvertisingDataDirectory(
                sTargetConfigFileRoot.getPath() + "/" + ADVERTISING_DATA_FILE_TARGET_REL_PATH,
                getLastModified());
        android.util.Log.d(LOGTAG,"nativeSetPloDataDirectory, path:"+sPloFileRoot.getPath() + "/" +PLO_DATA_FILE_TARGET_REL_PATH);
        // Example: a plo root ending in files/en gives files/en/plo.
        nativeSetPloDataDirectory(sPloFileRoot.getPath() + "/" +PLO_DATA_FILE_TARGET_REL_PATH);
    }

    /**
     * Runs the same preparation on a new unnamed thread; the Event lets other threads wait for it
     * to finish.
     */
    private static void prepareTranscodeDataAsync() {

        Log.d(LOGTAG, "Transcode: prepareTranscodeDataAsync");
        Thread t = new Thread() {
            @Override
            public void run() {
                prepareTranscodeData();
            }
        };
        t.start();
    }


    // Last update time of the advertising data
    private static String getLastModified() {
        // Falls back to a built-in constant when no time is stored, since 0 is the default for a
        // missing key.
        long last = getContext().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getLong(UPDATE_TIME, 0);

        if (last == 0) {
            // no update time stored yet, use the default last modified time
            last = 1430221055;
        }
        // Converted by string concatenation; for example 1234 becomes "1234".
        return last + "";
    }

    private static native void nativeSetTranscodeDataDirectory(String dataDir);
    private static native void nativeSetAdBlockDataDirectory(String dataDir);
    private static native void nativeSetAdvertisingDataDirectory(String dataDir, String lastModified);
    private static native String nativeFindAdvertisingData(String url, String userAgent);
    private static native void nativeSetPloDataDirectory(String dataDir);
    private static native void nativeUpdatePloData();
    private static native void nativeClearPloData();
    private static native void nativeReloadTranscodeConfig(int key);

    private static native void nativeReportMemoryUsage();
    private static native boolean nativeEnableDevTools();
    private static native int nativeGenTexture();


    /**
     * Delegates straight to native code without an initialization check.
     */
    public static String findAdvertisingData(String url, String userAgent) {
        return JniUtil.nativeFindAdvertisingData(url, userAgent);
    }

    public static int genTexture() {
        return nativeGenTexture();
    }

    /**
     * Returns at once after setTranscodeDataIsReady has run; if any transcode copy failed the
     * Event is never set, so this waits until the thread is interrupted.
     */
    static void waitUntilTranscodeDataIsReady() throws InterruptedException {
        sTranscodeDataIsReady.await();
    }

    private static void setTranscodeDataIsReady() {
        Log.d(LOGTAG, "Transcode: setTranscodeDataIsReady..");
        sTranscodeDataIsReady.set();
    }

    /**
     * Returns the index in sTranscodeDataFiles, matched case-insensitively, or -1 for unknown
     * names; for example "COMMON_TRANSCODER.INI" gives 4.
     */
    private static int findTranscodeConfigKey(String fileName) {
        for (int i = 0; i < sTranscodeDataFiles.length; ++i) {
            if (sTranscodeDataFiles[i].equalsIgnoreCase(fileName))
                return i;
        }
        return -1;
    }

    /**
     * Replaces the whole file with fileData and returns whether writeFile succeeded.
     */
    private static boolean updateConfig(String fileName, String fileData) {
        Log.d(LOGTAG, "Transcode: update config - " + fileName);
        return writeFile(new StringReader(fileData), getTranscodeConfigFilePath(fileName));
    }

    @CalledByJNI
    static void updateTranscodeConfig(List<TranscodeConfig> configs) {
        // Holds the class lock for the whole batch, so each file write and its native reload
        // happen in list order without interleaving with other locked calls.
        synchronized (JniUtil.class) {
            checkInitialized();
            if (!sTranscodeDataIsReady.isSet()) {
                Log.w(LOGTAG, "Transcode: Transcode data is not ready, ignore update request");
                return;
            }
            for (TranscodeConfig c : configs) {
                // Names not in sTranscodeDataFiles are skipped without writing.
                int key = JniUtil.findTranscodeConfigKey(c.key);
                if (key >= 0) {
                    JniUtil.updateConfig(c.key, c.value);
                    Log.d(LOGTAG, "Transcode: nativeReloadTranscodeConfig - " + key);
                    // The reload key is the array index; for example list_page_classifier.ini
                    // reloads key 6.
                    nativeReloadTranscodeConfig(key);
                }
            }
        }
    }

    /**
     * Updates native code only when the addon directory is non-empty; otherwise the path set in
     * initializeFromWebCore stays.
     */
    public static void updateAdBlockData() {
        Log.d(LOGTAG, "[JniUtil::updateAdBlockData]");
        final String takeoDataPath = AddonUtil.getTakoAdBlockDataDirectory(sContext);
        if(!TextUtils.isEmpty(takeoDataPath)) {
            nativeSetAdBlockDataDirectory(takeoDataPath);
        }
    }

    /**
     * The class lock serializes this with clearPloData and the other locked methods.
     */
    public static void updatePloData(){
        synchronized (JniUtil.class) {
            nativeUpdatePloData();
        }
    }

    @CalledByJNI
    private static int readGraphicBufferAllocLimit() {
        return JniUtil.GraphicBufferAllocLimitAccessor.read();
    }

    @CalledByJNI
    private static void writeGraphicBufferAllocLimit(int newLimit) {
        JniUtil.GraphicBufferAllocLimitAccessor.write(newLimit);
    }

    @CalledByJNI
    private static boolean canSatisfyMemoryAllocation(long bytes) {
        checkInitialized();
        ActivityManager am = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Headroom is availMem minus the system low-memory threshold. Example: availMem 500 MB and
        // threshold 100 MB leave 400 MB, so 300 MB is allowed, 450 MB is not, and nothing is
        // allowed while lowMemory is set.
        long remainingMem = mi.availMem - mi.threshold;
        return !mi.lowMemory && bytes < remainingMem;
    }


    public static void reportMemoryUsage() {
        nativeReportMemoryUsage();
    }


    /**
     * Cached bits per pixel; 0 means not yet queried.
     */
    private static int sBitsPerPixel = 0;
    @CalledByJNI
    private static int screenDepth() {
        // Queries the default display's pixel format once; if that yields 0 bits, it queries again
        // on the next call. Reads sContext without calling checkInitialized.
        if (sBitsPerPixel == 0){
            WindowManager mgr = (WindowManager) sContext.getSystemService(Context.WINDOW_SERVICE);
            int format = mgr.getDefaultDisplay().getPixelFormat();
            PixelFormat pf = new PixelFormat();
            PixelFormat.getPixelFormatInfo(format,pf);
            sBitsPerPixel = pf.bitsPerPixel;
        }
        return sBitsPerPixel;
    }

    @CalledByJNI
    private static int screenSize() {
        DisplayMetrics metrics = WebKitResources.getResources().getDisplayMetrics();
        // Packs the width into the high 16 bits and the height into the low 16. Example: 1080x1920
        // gives (1080 << 16) | 1920 = 70780800; dimensions above 65535 lose their high bits.
        return ((metrics.widthPixels & 0xFFFF) << 16) |
               (metrics.heightPixels & 0xFFFF);
    }

    @CalledByJNI
    private static String getAutofillQueryUrl() {
        synchronized (JniUtil.class) {
            checkInitialized();
            // Looks up a secure system setting by key; the result is null when that setting is
            // absent.
            return Settings.Secure.getString(sContext.getContentResolver(),
                    "web_autofill_query_url");
        }
    }

    @CalledByJNI
    private static String getPackageName() {
        synchronized (JniUtil.class) {
            checkInitialized();
            return sContext.getPackageName();
        }
    }

    @CalledByJNI
    private static String getResourcePath() {
        // Unlike the other getters here, this needs no stored context.
        synchronized(JniUtil.class) {
            final String resourcePath = WebKitResources.getResourcesPath();
            Log.d("WebKitResources.getResourcesPath - " + resourcePath );
            return resourcePath;
        }
    }

    /**
     * Returns WebKitResources' native library path under the class lock.
     */
    private static String getNativeLibPath() {
        synchronized(JniUtil.class) {
            return WebKitResources.getNativeLibPath();
        }
    }

    @CalledByJNI
    private static InputStream contentUrlStream(String contentUrl) {
        synchronized (JniUtil.class) {
            InputStream ret = null;
            if (contentUrl.startsWith(ANDROID_CONTENT)) {
                try {
                    int index = contentUrl.lastIndexOf('?');
                    if (index != -1)
                        contentUrl = contentUrl.substring(0, index);
                    Uri uri = Uri.parse(contentUrl);
                    ret = sContext.getContentResolver().openInputStream(uri);
                } catch (Exception e) {
                    Log.e(LOGTAG, "Exception: " + contentUrl);
                }
            }
            return ret;
        }
    }

    /**
     * Monitor and hand-off slot shared with ContentUrlFddLoader: the loader stores the opened
     * descriptor in sContentPfd and notifies, and contentUrlSize takes and clears it.
     */
    static Object sContentWaitObject = new Object();
    static ParcelFileDescriptor sContentPfd = null;

    @CalledByJNI
    private static long contentUrlSize(String contentUrl) {
        // The descriptor is opened on its own thread so this call waits for it at most about one
        // second.
        synchronized (JniUtil.class) {
            long ret = 0;
            if (contentUrl.startsWith(ANDROID_CONTENT)) {
                try {
                    int index = contentUrl.lastIndexOf('?');
                    if (index != -1)
                        contentUrl = contentUrl.substring(0, index);
                    Uri uri = Uri.parse(contentUrl);
                    Thread th = new Thread(new ContentUrlFddLoader(uri));
                    th.start();
                    synchronized (sContentWaitObject) {
                        // Timed wait of 1000 ms; on timeout the loader is interrupted, and on
                        // seeing that it closes its descriptor instead of publishing it.
                        sContentWaitObject.wait(1000);
                        if (th.isAlive())
                            th.interrupt();
                    }
                    // Taken and cleared so a later call cannot read this descriptor.
                    ParcelFileDescriptor pfd = sContentPfd;
                    sContentPfd = null;
                    if (pfd != null) {
                        long size = pfd.getStatSize();
                        // getStatSize returns -1 when the size is not known; that and 0 both give
                        // 0.
                        if (size <= 0) size = 0;
                        pfd.close();
                        ret = size;
                    }
                } catch (Exception e) {
                    Log.e(LOGTAG, "Exception: " + contentUrl);
                }
            }
            return ret;
        }
    }

    @CalledByJNI
    private static void prefetchDNS(String hostname) {
        // Null or empty hostnames and a missing queue are ignored.
        checkInitialized();
        DNSPrefetchQueue queue = DNSPrefetchQueue.getInstance();
        if ((queue != null) && (! TextUtils.isEmpty(hostname))) {
            queue.queueHost(hostname);
        }
    }

    @CalledByJNI
    private static void preconnectConnection(String url, int port, String protocol) {
        Log.d(LOGTAG,"[JniUtil::preconnectConnection] " + url + "," + port + "," + protocol);
        checkInitialized();
        if (ENABLE_PRECONNECTION) {
            // Network.getInstance is called with the context before the queue is fetched; its
            // result is not used here.
            Network.getInstance(sContext);
            ConnectionPreconnectQueue queue = ConnectionPreconnectQueue.getInstance();
            if (queue == null) {
                Log.d(LOGTAG,"[JniUtil::preconnectConnection] ConnectionPreconnectQueue.getInstance() == null");
            } else if( ! TextUtils.isEmpty(url)) {
                queue.queueHost(url, port, protocol);
            }
        }
    }

    /**
     * Reads BUFFER_SIZE chunks until -1; the input stream stays open for the caller. The explicit
     * close turns a close error into failure, and the finally close repeats it without effect.
     */
    private static boolean copyFile(InputStream in, String dest) {
        boolean ret = false;
        OutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            out.close();
            ret = true;
        } catch (IOException ex) {
            Log.e(LOGTAG, "[JniUtil::copyFile]IOException:", ex);
        } finally {
            quiteClose(out);
        }
        return ret;
    }

    /**
     * Same loop for characters; FileWriter encodes with the platform default charset. ret turns
     * true after flush, and the file is closed in finally with any close error ignored.
     */
    private static boolean writeFile(Reader in, String dest) {
        boolean ret = false;
        FileWriter out = null;
        try {
            out = new FileWriter(dest);
            char[] buffer = new char[BUFFER_SIZE];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            ret = true;
        } catch (IOException ex) {
            Log.e(LOGTAG, "[JniUtil::writeFile]IOException:", ex);
        } finally {
            quiteClose(out);
        }
        return ret;
    }

    /**
     * Null-tolerant close that ignores IOException, used in finally blocks so a close failure does
     * not change the result already computed.
     */
    private static void quiteClose(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ex) {
            }
        }
    }

    /**
     * Deletes each entry in rootPath/subPath whose exact name is not in keepNames; with an empty
     * array, as removePloDataOnSdcard passes, every entry goes. Example: keeping {"abp.txt"} among
     * abp.txt and old.txt deletes old.txt. A missing folder is a no-op.
     */
    private static void cleanExceptKeptData(File rootPath, String subPath, final String[] keepNames) {
        File targetPath = new File(rootPath, subPath);
        File[] files = null;
        if (targetPath.exists()) {
            files = targetPath.listFiles(new FileFilter() {
                public boolean accept(File file) {
                    return !Arrays.asList(keepNames).contains(file.getName());
                }
            });
            for (File file : files) {
                Log.d(LOGTAG, "[JniUtil::cleanExceptKeptData]Deleting deprecated data file %s.", file);
                file.delete();
            }
        }
    }

    /**
     * Inverse of cleanExceptKeptData: deletes only the names listed in deprecatedNames.
     */
    private static void cleanDeprecatedData(File rootPath, String subPath, final String[] deprecatedNames) {
        File targetPath = new File(rootPath, subPath);
        File[] files = null;
        if (targetPath.exists()) {
            files = targetPath.listFiles(new FileFilter() {
                public boolean accept(File file) {
                    return Arrays.asList(deprecatedNames).contains(file.getName());
                }
            });
            for (File file : files) {
                Log.d(LOGTAG, "[JniUtil:cleanDeprecatedData]Deleting deprecated data file %s.", file);
                file.delete();
            }
        }
    }

    /**
     * Empties the external plo folder, then removes the folder itself, which succeeds only once it
     * is empty; exceptions are swallowed so the internal plo copy still proceeds.
     */
    private static void removePloDataOnSdcard() {
        try {
            cleanExceptKeptData(getPloFileRootOnSdcard(), PLO_DATA_FILE_TARGET_REL_PATH, new String[0]);
            new File(getPloFileRootOnSdcard(), PLO_DATA_FILE_TARGET_REL_PATH).delete();
        } catch (Exception ex) {
        }
    }

    /**
     * Runs the native clear under the class lock.
     */
    public static void clearPloData() {
        synchronized (JniUtil.class) {
            nativeClearPloData();
        }
    }

    // One-shot flag that other threads can wait on.
    private static class Event {
        /**
         * Guarded by the Event's own monitor rather than the class lock; waiters release it while
         * waiting.
         */
        private boolean mIsSet;

        /**
         * Setting is one-way, and notifyAll wakes every waiter.
         */
        synchronized void set() {
            mIsSet = true;
            notifyAll();
        }

        synchronized boolean isSet() {
            return mIsSet;
        }

        synchronized void await() throws InterruptedException {
            // The loop re-checks after each wake, which covers spurious wakeups.
            while (!mIsSet) {
                wait();
            }
        }
    }

    /**
     * Opens the URI read-only on a worker thread and hands the result to contentUrlSize through
     * sContentPfd.
     */
    private static class ContentUrlFddLoader implements Runnable {
        Uri mUri;

        ContentUrlFddLoader(Uri uri) {
            mUri = uri;
        }

        public void run() {
            ParcelFileDescriptor pfd = null;
            try {
                // Any failure, such as a missing provider or file, publishes null.
                pfd = sContext.getContentResolver().openFileDescriptor(mUri, "r");
            } catch (Exception e) {
                pfd = null;
            } finally {
                synchronized (sContentWaitObject) {
                    // A caller that gave up has interrupted this loader; its descriptor is closed
                    // rather than left for a later call to read.
                    if (Thread.interrupted()) {
                        quiteClose(pfd);
                    } else {
                        sContentPfd = pfd;
                    }
                    // Wakes contentUrlSize if it is still waiting; after a timeout no thread is
                    // waiting and the call has no effect.
                    sContentWaitObject.notify();
                }
            }
        }
    }

    /**
     * Plain static holder behind readGraphicBufferAllocLimit and writeGraphicBufferAllocLimit;
     * prepare leaves the value unchanged.
     */
    private static class GraphicBufferAllocLimitAccessor {

        // keep GraphicBufferAllocLimit static.
        private static int sGraphicBufferAllocLimit = 0;

        public static void prepare() {
            // The limit stays at its default until native code writes one.
        }

        public static int read() {
            return sGraphicBufferAllocLimit;
        }

        public static void write(int value) {
            sGraphicBufferAllocLimit = value;
        }
    }
}
