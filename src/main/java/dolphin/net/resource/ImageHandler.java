/*
 * Routes plain-http JPEG images through an image compression server and controls how often that
 * happens on each network type. A request context is rewritten to point at the server, with the
 * original URL and a quality setting each Base64-encoded into the path. handleResource instead
 * fetches the compressed bytes itself and wraps them as the response for the original URL. The
 * server root is static state set by init, and each change starts a background fetch of a JSON
 * conf into the shared ImageConf. Its per-network percentages let shouldHandleRequestContext pick
 * a random sample of requests, so it answers false until a conf with usage data arrives.
 */
package dolphin.net.resource;

import android.net.Uri;
import android.text.TextUtils;

import dolphin.util.Base64;
import dolphin.util.Log;
import dolphin.webkit.URLUtil;
import dolphin.webkit.WebResourceResponse;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class ImageHandler implements ResourceHandler {

    static final String RESOURCE_TYPE = "image";

    static final String IMAGE_SERVER_CN = "http://pics.vendor.example";
    static final String IMAGE_SERVER_EN = "http://pics.vendor.example";
    static final String IMAGE_SERVER_LOCAL = "http://172.16.7.254";

    private static final String DATA_API_PATH = "image";
    private static final String CACHE_API_PATH = "imagecache";
    private static final String CONF_API_PATH = "imageclientconf";

    /**
     * Shared conf, null until ImageConf.getInstance first runs; shouldHandleRequestContext answers
     * false while it is null.
     */
    static ImageConf sConf = null;

    private static ImageHandler sInstance = null;

    private static final int IMAGE_QUALITY_DEFAULT = 80;
    private static final int IMAGE_QUALITY_HIGH = 60;
    private static final int IMAGE_QUALITY_MID = 45;
    private static final int IMAGE_QUALITY_LOW = 30;

    /**
     * Starts at the local server; init(String) is the only code that replaces it.
     */
    private static String IMAGE_SERVER = IMAGE_SERVER_LOCAL;
    /**
     * Quality numbers sent to the server as q=N, indexed by compression level, with higher levels
     * giving lower numbers.
     */
    private static int[] IMAGE_QUALITIES = {IMAGE_QUALITY_DEFAULT, IMAGE_QUALITY_HIGH,
        IMAGE_QUALITY_MID, IMAGE_QUALITY_LOW };
    /**
     * Only JPEG is handled; isSupported, isSupportedImageUrl and getSupportedMimeTypes all read
     * this one list.
     */
    private static List SUPPORTED_FORMAT = Arrays.asList("image/jpeg");

    private ImageHandler() {
    }

    private static final String generateCompressedImageUrl(String original) {
        return generateCompressedImageUrl(original, ResourceHandlers.COMPRESSION_LEVEL_QUALITY_FIRST, false);
    }

    private static final String generateCompressedImageUrl(String original, int compressionLevel) {
        return generateCompressedImageUrl(original, compressionLevel, false);
    }

    /**
     * Builds server/(image or imagecache)/Base64(url)/Base64("q=N") using URL-safe Base64 without
     * line breaks, so each encoded value stays one valid path segment. For example level 2 gives
     * q=45, and level 7 is clamped to index 3 and gives q=30.
     */
    private static final String generateCompressedImageUrl(String original, int compressionLevel,
            boolean useCache) {
        String encodedUrl = Base64.encodeToString(original, Base64.URL_SAFE | Base64.NO_WRAP);
        // Levels past the table use the lowest quality
        if (compressionLevel >= IMAGE_QUALITIES.length) {
            compressionLevel = IMAGE_QUALITIES.length - 1;
        }
        String quality = "q=" + IMAGE_QUALITIES[compressionLevel];
        String encodedQuality = Base64.encodeToString(quality, Base64.URL_SAFE | Base64.NO_WRAP);

        return Uri.parse(IMAGE_SERVER).buildUpon()
                .appendPath(useCache ? CACHE_API_PATH : DATA_API_PATH).appendPath(encodedUrl)
                .appendPath(encodedQuality).build().toString();
    }

    /**
     * The slash is appended after building, so the conf URL always ends with one.
     */
    static final String generateImageConfUrl() {
        return Uri.parse(IMAGE_SERVER).buildUpon().appendPath(CONF_API_PATH).build().toString()
                + "/";
    }

    static ResourceHandler getInstance() {
        if (sInstance == null) {
            sInstance = new ImageHandler();
        }
        return sInstance;
    }

    /**
     * Maps a locale code to one of three server roots; an unknown code leaves the current server
     * and conf untouched.
     */
    static void init(int locale) {
        switch (locale) {
            case ResourceHandlers.LOCALE_LOCAL:
                init(IMAGE_SERVER_LOCAL);
                break;
            case ResourceHandlers.LOCALE_INT:
                init(IMAGE_SERVER_EN);
                break;
            case ResourceHandlers.LOCALE_CN:
                init(IMAGE_SERVER_CN);
                break;
            default:
                break;
        }
    }

    /**
     * Null is ignored. A conf refetch is started only when the server actually changes, compared
     * case-insensitively, so calling this again with the same server does no network work. The
     * system property "dolphin.image_server", where set, stands in for whichever server is chosen.
     */
    static void init(String imageServer) {
        // getProperty returns the passed server when the property is unset.
        imageServer = System.getProperty("dolphin.image_server", imageServer);
        if (imageServer != null && !imageServer.equalsIgnoreCase(IMAGE_SERVER)) {
            IMAGE_SERVER = imageServer;
            // Creating the conf instance here is also what makes sConf non-null for
            // shouldHandleRequestContext.
            ImageConf.getInstance().updateConfAsync();
        }
    }

    private static boolean isPlainHttpUrl(String url) {
        // Only the http scheme counts, compared case-insensitively, so https URLs are never
        // rewritten or fetched; null gives false.
        return url != null && "http".equalsIgnoreCase(Uri.parse(url).getScheme());
    }

    /**
     * True only for network URLs with an http scheme whose MIME type, guessed from the URL, is
     * image/jpeg.
     */
    static boolean isSupportedImageUrl(String url) {
        boolean supported = false;
        if (URLUtil.isNetworkUrl(url) && isPlainHttpUrl(url)) {
            String mime = ResourceHandlers.guessMimeType(url);
            supported = SUPPORTED_FORMAT.contains(mime);
        }
        return supported;
    }

    final static String LOG_TAG = ImageHandler.class.getSimpleName();

    @Override
    public Collection getSupportedMimeTypes() {
        return Collections.unmodifiableCollection(SUPPORTED_FORMAT);
    }

    @Override
    public ResourceRequestContext handleRequestContext(ResourceRequestContext ctx) {
        // A null context is rejected here, whereas an unsupported one is passed back unchanged
        // below.
        if (ctx == null) {
            throw new IllegalArgumentException("context may not be null.");
        }

        ResourceRequestContext newContext = ctx;
        // Level 0 means image compression is off; any positive level both enables it and picks the
        // quality.
        int level = ResourceHandlers.getResourceCompressionLevel(RESOURCE_TYPE);

        if (level > 0 && isPlainHttpUrl(ctx.url)) {
            String baseUrl = ctx.url;
            String newUrl = generateCompressedImageUrl(baseUrl, level);

            Log.d(LOG_TAG, String.format("Changed URL to -> %s.", newUrl));
            // A new context is built through buildUpon rather than changing ctx, carrying the
            // server URL and no headers.
            newContext = ctx.buildUpon().url(newUrl).clearHeaders().build();
        }
        return newContext;
    }

    @Override
    public WebResourceResponse handleResource(String url) {
        WebResourceResponse result = null;
        try {
            String compressedUrl = generateCompressedImageUrl(url);

            Log.d(LOG_TAG, String.format("Requesting compressed image -> %s", compressedUrl));

            HttpGet request = new HttpGet(compressedUrl);
            request.addHeader("Accept-Encoding", "gzip; deflate");
            request.setHeader("Connection", "Close");
            HttpResponse response;
            DefaultHttpClient client = new DefaultHttpClient();
            response = client.execute(request);
            if (response != null && response.getStatusLine() != null
                    && HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                HttpEntity entity = response.getEntity();
                Log.d(LOG_TAG,
                        String.format("Got compressed image: %,d bytes.",
                                entity.getContentLength()));
                result = ResourceHandlers.wrapAsWebResourceResponse(url, entity);
            } else {
                client.getConnectionManager().shutdown();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public boolean isSupported(String mimeType) {
        return SUPPORTED_FORMAT.contains(mimeType);
    }

    @Override
    public String resourceType() {
        return RESOURCE_TYPE;
    }

    @Override
    public boolean shouldHandleRequestContext(ResourceRequestContext ctx) {
        int level = ResourceHandlers.getResourceCompressionLevel(RESOURCE_TYPE);
        String networkType = ResourceHandlers.getNetworkType();

        return level > 0 && ctx != null && isPlainHttpUrl(ctx.url) && sConf != null
                && sConf.roll(networkType);
    }

    @Override
    public boolean shouldHandleResource(String url) {
        // Unlike request contexts, resource fetching ignores both level and conf; every supported
        // JPEG URL qualifies.
        return isSupportedImageUrl(url);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Image Compressor ");
        sb.append(Arrays.toString(SUPPORTED_FORMAT.toArray()));
        return sb.toString();
    }

    /**
     * Holds per-network access rates as percentages, filled from server JSON and refreshed on a
     * background thread.
     */
    final static class ImageConf {

        /**
         * Rates are percentages of this value; roll draws 0 to 99 against them.
         */
        private static final int MAX_ACCESS_RATE = 100;
        private static final Random RAND = new Random();

        /**
         * Maps an upper-cased network type to an Integer percentage; read and written under this
         * instance's lock.
         */
        private final HashMap mAccessRate = new HashMap();
        /**
         * Non-null while a conf fetch is running; updateConfAsync uses it to drop overlapping
         * refreshes.
         */
        Thread mUpdateThread;

        private ImageConf() {
        };

        final static ImageConf getInstance() {
            if (sConf == null) {
                // sConf must be assigned before updateConf runs, because updateConf(String) writes
                // through sConf. The empty object sets no rates, so every roll fails until a fetch
                // succeeds.
                sConf = new ImageConf();
                sConf.updateConf("{}");
            }
            return sConf;
        }

        /**
         * The lookup upper-cases the type to match the stored keys; a null, empty or unknown type
         * gives 0.
         */
        public synchronized int getAccessRate(String networkType) {
            if (!TextUtils.isEmpty(networkType)) {
                String type = networkType.toUpperCase();
                HashMap map = mAccessRate;
                if (map.containsKey(type)) {
                    return ((Integer)map.get(type)).intValue();
                }
            }
            return 0;
        }

        /**
         * True with probability rate/100: a rate of 25 passes for draws 0 to 24. A rate of 100 or
         * more always passes, and 0 or less never does.
         */
        public boolean roll(String networkType) {
            int rate = getAccessRate(networkType);
            int nr = RAND.nextInt(MAX_ACCESS_RATE);
            return nr < rate;
        }

        /**
         * Empty text is ignored, and text that does not parse as a JSON object is logged while
         * leaving the existing rates as they are.
         */
        void updateConf(String confText) {
            if (!TextUtils.isEmpty(confText)) {
                try {
                    JSONObject conf = new JSONObject(confText);
                    sConf.updateConf(conf);
                } catch (Exception e) {
                    Log.w(LOG_TAG, "Bad image conf: " + confText);
                }
            }
        }

        /**
         * Expects {"data":{"usage":{type:fraction}}}. Keys are merged into the map rather than
         * replacing it, so types left out of a newer conf keep their old rates.
         */
        synchronized void updateConf(JSONObject conf) {
            if (conf != null) {
                JSONObject data = conf.optJSONObject("data");
                if (data != null) {
                    JSONObject accessRate = data.optJSONObject("usage");
                    if (accessRate != null) {
                        HashMap map = mAccessRate;
                        Iterator iter = accessRate.keys();
                        while (iter.hasNext()) {
                            String key = iter.next().toString();
                            // Usage is a fraction per network type, stored as a percentage
                            int value = (int)(accessRate.optDouble(key, 0) * MAX_ACCESS_RATE);
                            map.put(key.toUpperCase(), Integer.valueOf(value));
                        }
                    }
                }
            }
        }

        /**
         * A call made while a fetch is running is dropped rather than queued.
         */
        void updateConfAsync() {
            synchronized (this) {
                if (mUpdateThread == null) {
                    Log.d(LOG_TAG,
                            "[ImageHandler::ImageConf::updateConfAsync]Checking image conf update...");
                    Thread thr = new Thread() {
                        public void run() {
                            try {
                                HttpGet request = new HttpGet(generateImageConfUrl());
                                request.setHeader("Connection", "Close");
                                HttpResponse response;
                                DefaultHttpClient client = new DefaultHttpClient();
                                response = client.execute(request);
                                if (response != null
                                        && response.getStatusLine() != null
                                        && HttpStatus.SC_OK == response.getStatusLine()
                                                .getStatusCode()) {
                                    String conf = EntityUtils.toString(response.getEntity());
                                    updateConf(conf);
                                } else {
                                    client.getConnectionManager().shutdown();
                                }
                            } catch (Exception e) {
                                Log.w(LOG_TAG,
                                        "Failed to update image conf: " + e.toString());
                            }

                            // Cleared after both success and failure, so the next updateConfAsync
                            // can start a fresh fetch.
                            mUpdateThread = null;
                        }
                    };
                    mUpdateThread = thr;
                    thr.start();
                }
            }
        }
    }
}
