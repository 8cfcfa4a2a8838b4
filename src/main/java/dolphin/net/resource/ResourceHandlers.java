/*
 * Routes web resource requests to pluggable handlers and tracks the device's network class.
 * Handlers are kept in two static maps: each MIME type maps to a resource-type key, and each key
 * maps to a ResourceHandler or a ResourceHandlerChain. A URL is resolved by guessing its MIME type
 * from the extension, then walking those two maps to a handler, which either rewrites a
 * ResourceRequestContext or produces a WebResourceResponse. init must run first: it saves the
 * context that pause and resume reuse, registers NetworkStateMonitor, classifies the current
 * network and registers ImageHandler. Each connectivity broadcast re-runs determineNetworkType,
 * which overwrites the cached type name and level returned by the getters.
 */
package dolphin.net.resource;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import dolphin.util.Log;
import dolphin.webkit.MimeTypeMap;
import dolphin.webkit.WebResourceResponse;
import dolphin.webkit.annotation.KeepAll;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

@KeepAll
public final class ResourceHandlers {

    final static String LOG_TAG = ResourceHandlers.class.getSimpleName();

    /**
     * Locale codes given to setLocale and passed on to ImageHandler.init; sLocale starts at
     * LOCALE_NONE because a static int defaults to 0.
     */
    public final static int LOCALE_NONE = 0;

    public final static int LOCALE_LOCAL = 1;

    public final static int LOCALE_INT = 2;

    public final static int LOCALE_CN = 3;

    /**
     * Network speed classes, ordered from none to fast, written to sNetworkLevel by
     * determineNetworkType.
     */
    static final int NETWORK_LEVEL_NONE = 0;

    static final int NETWORK_LEVEL_SLOW = 1;

    static final int NETWORK_LEVEL_MID = 2;

    static final int NETWORK_LEVEL_FAST = 3;

    /**
     * Compression levels span 0 to 3 inclusive; setResourceCompressionLevel rejects anything
     * outside, and the named levels below all fall within this range.
     */
    public final static int COMPRESSION_LEVEL_MIN = 0;

    public final static int COMPRESSION_LEVEL_MAX = 3;

    public final static int COMPRESSION_LEVEL_DISABLED = COMPRESSION_LEVEL_MIN;

    public final static int COMPRESSION_LEVEL_SIZE_FIRST = COMPRESSION_LEVEL_MAX;

    public final static int COMPRESSION_LEVEL_QUALITY_FIRST = 1;

    public final static int COMPRESSION_LEVEL_BALANCE = 2;

    public static final String RESOURCE_TYPE_IMAGE = "image";

    /**
     * When true, interceptRequestContextIfNeeded logs every URL a handler takes over.
     */
    static final boolean DEBUG = true;

    private static final int[] DEFAULT_LEVELS = new int[] {
            COMPRESSION_LEVEL_DISABLED,
            COMPRESSION_LEVEL_QUALITY_FIRST,
            COMPRESSION_LEVEL_DISABLED,
            COMPRESSION_LEVEL_QUALITY_FIRST,
    };

    /**
     * MIME type to resource-type key; a MIME type claimed by several handlers maps to a combined
     * key such as "image;webp" (see registerHandler).
     */
    @SuppressWarnings("unchecked")
    private static final HashMap sMimeMap = new HashMap();

    /**
     * Resource-type key, plain or combined, to handler or ResourceHandlerChain; processResource
     * locks on this map.
     */
    @SuppressWarnings("unchecked")
    private static final HashMap sHandlerMap = new HashMap();

    /**
     * Resource type to boxed Integer level; types never set read back as COMPRESSION_LEVEL_MIN.
     */
    @SuppressWarnings("unchecked")
    private static final HashMap sCompressionLevels = new HashMap();

    /**
     * Result of the last determineNetworkType call with non-null info; 0 until then.
     */
    private static int sNetworkLevel;

    private static String sNetworkType;

    /**
     * Saved by init so pause and resume can unregister and re-register the monitor.
     */
    private static Context sContext;

    private static int sLocale;

    private ResourceHandlers() {
    }

    /**
     * LTE is fast, the listed 3G and CDMA-family subtypes are mid, UNKNOWN is none, and any other
     * subtype, such as GPRS or EDGE, counts as slow.
     */
    private static int determineNetworkLevelForMobile(int subType) {
        switch (subType) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return NETWORK_LEVEL_NONE;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_LEVEL_FAST;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NETWORK_LEVEL_MID;
            default:
                return NETWORK_LEVEL_SLOW;
        }
    }

    /**
     * Names do not line up with the levels above: CDMA and 1xRTT are named "CDMA" yet rated mid,
     * and any unlisted subtype is named "2G" just like GPRS.
     */
    private static String determineNetworkNameForMobile(int subType) {
        switch (subType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "CDMA";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return "None";
            default:
                return "2G";
        }
    }

    /**
     * Returns null for null info and leaves the cached values untouched; otherwise it overwrites
     * both statics. For example, a mobile network with subtype LTE yields "4G" with
     * NETWORK_LEVEL_FAST.
     */
    static String determineNetworkType(NetworkInfo info) {
        String networkName;
        int networkLevel = NETWORK_LEVEL_NONE;

        if (info == null) {
            return null;
        }

        switch (info.getType()) {
            // Type -1 and the default branch leave the level at NETWORK_LEVEL_NONE.
            case -1: // no active network type
                networkName = "NONE";
                break;
            case ConnectivityManager.TYPE_WIFI:
                networkName = "WIFI";
                networkLevel = NETWORK_LEVEL_FAST;
                break;
            case ConnectivityManager.TYPE_ETHERNET:
                networkName = "LAN";
                networkLevel = NETWORK_LEVEL_FAST;
                break;
            case ConnectivityManager.TYPE_MOBILE: {
                int subType = info.getSubtype();
                networkName = determineNetworkNameForMobile(subType);
                networkLevel = determineNetworkLevelForMobile(subType);
                break;
            }
            case ConnectivityManager.TYPE_WIMAX:
                networkName = "WIMAX";
                networkLevel = NETWORK_LEVEL_FAST;
                break;
            case ConnectivityManager.TYPE_BLUETOOTH:
                networkName = "BLUETOOTH";
                networkLevel = NETWORK_LEVEL_SLOW;
                break;
            default:
                networkName = "UNKNOW";
        }

        sNetworkType = networkName;
        sNetworkLevel = networkLevel;

        return sNetworkType;
    }

    /**
     * Chooses a decoder from the Content-Encoding header, ignoring case: gzip or x-gzip uses a
     * GZIPInputStream with an 8192-byte buffer, deflate uses an InflaterInputStream, and no header
     * returns the raw content. Any other encoding is logged and yields null, and
     * wrapAsWebResourceResponse passes that null stream into its response. Building a
     * GZIPInputStream reads the gzip header at once, so a malformed body can throw here.
     */
    static final InputStream getEntityStream(HttpEntity entity)
            throws IOException {
        final InputStream source;

        Header contentEncoding = entity.getContentEncoding();

        if (contentEncoding != null) {
            final String encoding = contentEncoding.getValue();
            if ("gzip".equalsIgnoreCase(encoding)
                    || "x-gzip".equalsIgnoreCase(encoding)) {
                source = new GZIPInputStream(entity.getContent(), 8192);
            } else if ("deflate".equalsIgnoreCase(encoding)) {
                source = new InflaterInputStream(entity.getContent());
            } else {
                Log.w(LOG_TAG, "un-supported encoding:" + encoding);
                source = null;
            }
        } else {
            source = entity.getContent();
        }

        return source;
    }

    public static int getNetworkLevel() {
        return sNetworkLevel;
    }

    /**
     * Stays null until determineNetworkType first receives non-null NetworkInfo.
     */
    public static String getNetworkType() {
        return sNetworkType;
    }

    public static int getResourceCompressionLevel(String resourceType) {
        return sCompressionLevels.containsKey(resourceType) ? (Integer) sCompressionLevels
                .get(resourceType) : COMPRESSION_LEVEL_MIN;
    }

    /**
     * Two lookups: MIME type to key, then key to handler. A shared MIME type resolves to its
     * combined key and therefore to the chain. Returns null when either lookup misses.
     */
    public static ResourceHandler getResourceHandlerFromMimeType(String mimeType) {
        String resourceType = getResourceType(mimeType);

        if (resourceType != null && sHandlerMap.containsKey(resourceType)) {
            return (ResourceHandler) sHandlerMap.get(resourceType);
        }

        return null;
    }

    /**
     * guessMimeType returns null for an unknown extension; HashMap accepts a null key, so the
     * lookup simply misses and this returns null.
     */
    public static ResourceHandler getResourceHandlerFromUrl(String url) {
        return getResourceHandlerFromMimeType(guessMimeType(url));
    }

    public static String getResourceType(String mimeType) {
        return (String) sMimeMap.get(mimeType);
    }

    /**
     * The extension is taken from the URL, so for example ".../a.png" gives "png", which
     * MimeTypeMap resolves to a MIME type; returns null when the extension is unknown.
     */
    static final String guessMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);

        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * The context is saved before anything else because pause and resume depend on it. The network
     * is classified directly here instead of waiting for a broadcast. A repeated call re-registers
     * nothing: the monitor checks its singleton, and registerHandler refuses the existing "image"
     * key.
     */
    @SuppressWarnings("unchecked")
    public static void init(Context context) {
        sContext = context;

        final ConnectivityManager cm = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkStateMonitor.register(context);

        determineNetworkType(cm.getActiveNetworkInfo());

        // initialize default image handler.
        registerHandler(ImageHandler.getInstance());
    }

    /**
     * Looks the handler up in sHandlerMap by key without taking the lock that processResource
     * uses. If there is no handler, or the handler declines, the same context object comes back,
     * so callers can always use the return value. A null argument returns null.
     */
    public static ResourceRequestContext interceptRequestContextIfNeeded(
        ResourceRequestContext context) {
        if (context == null) {
            return null;
        }

        String resourceType = getResourceType(guessMimeType(context.url));

        ResourceHandler handler = (ResourceHandler) sHandlerMap.get(resourceType);

        if (handler != null && handler.shouldHandleRequestContext(context)) {
            if (DEBUG) {
                Log.d(LOG_TAG, "intercept requests for " + context.url);
            }

            // only intercept when handler support it.
            return handler.handleRequestContext(context);
        }

        return context;
    }

    /**
     * While the monitor is unregistered, the cached network type and level stay frozen at their
     * last values.
     */
    public static void pause() {
        NetworkStateMonitor.unregister(sContext);
    }

    /**
     * The lookup and handleResource both run while holding the sHandlerMap monitor, so calls to
     * processResource run one at a time. Returns null when no handler matches the URL.
     */
    @SuppressWarnings("unchecked")
    public static WebResourceResponse processResource(String url) {
        synchronized (sHandlerMap) {
            ResourceHandler handler = getResourceHandlerFromUrl(url);
            return (handler != null) ? handler.handleResource(url) : null;
        }
    }

    /**
     * Each resource type accepts only its first handler; a null handler or an already-registered
     * type returns false. Example: handler A (type "image") lists "image/png", then B (type
     * "webp") also lists it. sMimeMap["image/png"] becomes "image;webp" and
     * sHandlerMap["image;webp"] holds a chain [A, B], while "image" and "webp" still map to A and
     * B alone.
     */
    @SuppressWarnings("unchecked")
    public static final boolean registerHandler(ResourceHandler handler) {
        if (handler != null) {
            String resourceType = handler.resourceType();
            if (!sHandlerMap.containsKey(resourceType)) {
                sHandlerMap.put(resourceType, handler);

                for (String mimetype : (Collection<String>) handler.getSupportedMimeTypes()) {
                    if (!sMimeMap.containsKey(mimetype)) {
                        sMimeMap.put(mimetype, resourceType);
                    } else {
                        String currentResourceType = (String) sMimeMap.get(mimetype);

                        String newResourceType = String.format("%s;%s",
                                currentResourceType,
                                resourceType);

                        sMimeMap.put(mimetype, newResourceType);

                        ResourceHandlerChain hc;
                        ResourceHandler currentHandler = (ResourceHandler) sHandlerMap
                            .get(currentResourceType);
                        // If the current key already maps to a chain, that chain is extended. A
                        // third handler "c" on "image/png" joins the [A, B] chain, which is
                        // renamed and stored under "image;webp;c", while "image;webp" still points
                        // to the same chain object.
                        if (currentHandler instanceof ResourceHandlerChain) {
                            hc = (ResourceHandlerChain) currentHandler;
                        } else {
                            hc = new ResourceHandlerChain();
                            hc.addHandler(currentHandler);
                        }

                        hc.addHandler(handler);
                        hc.setResourceType(newResourceType);
                        sHandlerMap.put(newResourceType, hc);
                    }
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Only re-registers the receiver (a no-op if it is already registered); it does not read the
     * active network itself.
     */
    public static void resume() {
        NetworkStateMonitor.register(sContext);
    }

    /**
     * ImageHandler is re-initialized only when the locale changes, so a first call with
     * LOCALE_NONE does nothing.
     */
    public static void setLocale(int locale) {
        if (sLocale != locale) {
            ImageHandler.init(locale);
            sLocale = locale;
        }
    }

    /**
     * Null or empty types and levels outside 0 to 3 throw, so a level of 4 is rejected. The value
     * is stored only when it differs from the current one, and -1 stands for "unset" in that
     * comparison.
     */
    public static void setResourceCompressionLevel(String resourceType,
            int level) {
        if (TextUtils.isEmpty(resourceType)) {
            throw new IllegalArgumentException("resource type may not be null.");
        }

        if (level < COMPRESSION_LEVEL_MIN || level > COMPRESSION_LEVEL_MAX) {
            throw new IllegalArgumentException("Invalid compresison level.");
        }

        final int previousLevel = sCompressionLevels.containsKey(resourceType) ? (Integer) sCompressionLevels
                .get(resourceType) : -1;

        if (previousLevel != level) {
            sCompressionLevels.put(resourceType, level);
        }
    }

    /**
     * Removes only the handler's own key, plus every MIME entry the handler lists, whichever key
     * that entry currently points to. Combined keys and their chains remain in sHandlerMap.
     */
    @SuppressWarnings("unchecked")
    public static final boolean unregisterHandler(ResourceHandler handler) {
        if (handler != null) {
            String resourceType = handler.resourceType();
            if (sHandlerMap.containsKey(resourceType)) {
                sHandlerMap.remove(resourceType);

                for (String mimetype : (Collection<String>) handler.getSupportedMimeTypes()) {
                    sMimeMap.remove(mimetype);
                }

                return true;
            }
        }

        return false;
    }

    /**
     * The MIME type is the raw Content-Type header value, which may carry parameters; without that
     * header it is guessed from the URL. The charset comes from the entity and the stream is
     * already decoded.
     */
    static final WebResourceResponse wrapAsWebResourceResponse(String url,
            HttpEntity entity) throws IOException {
        final InputStream stream = getEntityStream(entity);

        Header contentType = entity.getContentType();

        return new WebResourceResponse(
                (contentType != null) ? contentType.getValue() : guessMimeType(url),
                EntityUtils.getContentCharSet(entity),
                stream);
    }

    /**
     * A single receiver instance is held in sInstance; the null checks make register and
     * unregister do nothing when they are repeated.
     */
    static final class NetworkStateMonitor extends BroadcastReceiver {

        private static NetworkStateMonitor sInstance = null;

        private NetworkStateMonitor() {
        }

        static final void register(Context context) {
            if (sInstance == null) {
                sInstance = new NetworkStateMonitor();
                final IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                context.registerReceiver(sInstance, filter);
            }
        }

        static final void unregister(Context context) {
            if (sInstance != null) {
                context.unregisterReceiver(sInstance);
                sInstance = null;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (ConnectivityManager.CONNECTIVITY_ACTION == action) {
                // The active network is re-queried on every connectivity broadcast; if it is null,
                // determineNetworkType keeps the previous values.
                final ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
                ResourceHandlers.determineNetworkType(cm.getActiveNetworkInfo());
            }
        }
    }
}
