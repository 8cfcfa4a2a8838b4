// Stand-in for the browser engine's core (see shared/engine-stand-in.md): one resource load. It
// reads the URL off the UI thread, saves it in the cache and tells its listener on the UI thread.
package dolphin.webkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import dolphin.net.request.RequestPriority;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

class LoadListener {

    private static final String LOGTAG = "LoadListener";

    // Loads that have started and not ended yet.
    private static int sLoaderCount;

    private final String mUrl;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LoadListener$OnCacheSavedListener mOnCacheSavedListener;
    private volatile boolean mCancelled;

    private LoadListener(String url) {
        mUrl = url;
    }

    static LoadListener getLoadListener(Context context, BrowserFrame frame, String url,
            int nativeLoader, boolean synchronous, boolean isMainPageLoader,
            boolean isMainResource, boolean userGesture, long postIdentifier, String username,
            String password, RequestPriority priority) {
        return new LoadListener(url);
    }

    String url() {
        return mUrl;
    }

    void error(int id, String description) {
        Log.w(LOGTAG, "load of " + mUrl + " failed (" + id + "): " + description);
    }

    static int getNativeLoaderCount() {
        synchronized (LoadListener.class) {
            return sLoaderCount;
        }
    }

    void cancel() {
        mCancelled = true;
    }

    void setOnCacheSavedListener(LoadListener$OnCacheSavedListener listener) {
        mOnCacheSavedListener = listener;
    }

    /** Reads the URL on a thread of its own; FrameLoader gives the request. */
    void load(final String method, final Map<String, String> headers, final byte[] postData,
            final String userAgent) {
        synchronized (LoadListener.class) {
            sLoaderCount++;
        }
        new Thread(new Runnable() {
            public void run() {
                CacheManager$CacheResult result = null;
                try {
                    result = read(method, headers, postData, userAgent);
                } catch (IOException e) {
                    error(-7, e.toString()); // ERROR_IO
                }
                synchronized (LoadListener.class) {
                    sLoaderCount--;
                }
                final CacheManager$CacheResult saved = result;
                mHandler.post(new Runnable() {
                    public void run() {
                        if (!mCancelled && mOnCacheSavedListener != null) {
                            mOnCacheSavedListener.onCacheSaved(saved);
                        }
                    }
                });
            }
        }, "LoadListener").start();
    }

    private CacheManager$CacheResult read(String method, Map<String, String> headers,
            byte[] postData, String userAgent) throws IOException {
        HttpURLConnection connection = WebViewClassic.open(mUrl, userAgent, false);
        connection.setRequestMethod(method);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        if (postData != null) {
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(postData);
            out.close();
        }
        if (connection.getResponseCode() >= 400) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        String localPath = CacheManager.localPath(mUrl);
        File dir = CacheManager.getCacheFileBaseDir();
        dir.mkdirs();
        InputStream in = connection.getInputStream();
        OutputStream out = new FileOutputStream(new File(dir, localPath));
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1 && !mCancelled;) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return new CacheManager$CacheResult(localPath);
    }
}
