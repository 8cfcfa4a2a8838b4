package dolphin.webkit;

import android.os.Message;
import android.text.TextUtils;

import dolphin.util.Log;
import dolphin.util.PriorityHandler;
import dolphin.webkit.annotation.CalledByJNI;
import dolphin.webkit.annotation.KeepAll;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Class used to start, stop, and update the predictor that performs DNS
 * pre-resolve and TCP/IP preconnect. This class is a singleton.
 */
@CalledByJNI
@KeepAll
public final class Predictor {

    static final String LOG_TAG = Predictor.class.getSimpleName();

    /**
     * Created eagerly when the class loads, so getInstance() never returns null and needs no
     * locking.
     */
    private static Predictor sInstance = new Predictor();

    /**
     * Guarded by this instance's monitor; hasStarted(), start() and stop() read or write it only
     * inside synchronized blocks.
     */
    private boolean mStarted;

    /* package */static PriorityHandler sWebCoreHandler;

    private Predictor() {

    }

    public static Predictor getInstance() {
        return sInstance;
    }

    private final static int PREFETCH_URL = 1000;
    private final static int CANCEL_PREFETCH = 1001;
    private static Thread sPrefetchThread;
    private static PrefetchQueue sPrefetchQueue;
    /* package */static BrowserFrame sPrefetchFrame;

    /**
     * Frees the running slot for id so that PrefetchQueue.next() can move the next pending URL
     * into the bounded running set.
     */
    @CalledByJNI
    private final static void onPrefetchCompleted(String id, boolean success) {
        if (sPrefetchQueue != null)
            sPrefetchQueue.removeFinished(id);
    }

    /**
     * Called only from start() while the monitor is held, so the queue and thread are created at
     * most once; the same objects are reused after stop().
     */
    private void initPrefetch() {
        PrefetchQueue queue = sPrefetchQueue;
        if (queue == null) {
            queue = new PrefetchQueue();
            sPrefetchQueue = queue;
        }
        Thread thread = sPrefetchThread;
        if (thread == null) {
            thread = new PrefetchThread(queue);
            sPrefetchThread = thread;
        }
        // Thread.start() throws if the thread was already started, so this check avoids that on a
        // second start() after stop().
        if (!thread.isAlive()) {
            thread.start();
        }
    }

    /**
     * Determine whether the predictor is started.
     *
     * @return True if the predictor has started.
     */
    public final boolean hasStarted() {
        synchronized (this) {
            return mStarted;
        }
    }

    /**
     * Builds the handler only once. It is not synchronized, so two concurrent first calls may each
     * build one and the last assignment wins.
     */
    public final void initWebCoreHandler() {
        if (sWebCoreHandler == null)
            sWebCoreHandler = new PriorityHandler() {
                @Override
                public void handleMessage(Message msg) {
                    final int what = msg.what;
                    switch (what) {
                        case PREFETCH_URL:
                            // The frame is created on the first prefetch request.
                            if (sPrefetchFrame == null)
                                sPrefetchFrame = new BrowserFrame(DolphinWebkit.getWorkingContext());

                            // msg.obj is the URL that was passed as the message object; toString()
                            // throws if obj is null.
                            Predictor.nativePrefetchUrl(msg.obj.toString());
                            break;
                        case CANCEL_PREFETCH:
                            // A cancel that arrives before any prefetch has created the frame is
                            // dropped.
                            if (sPrefetchFrame != null)
                                nativeCancelPrefetchUrl(msg.obj.toString());
                            break;
                    }
                }
            };
    }

    /**
     * Start the predictor.
     *
     * @param dns True if the predictor will perform DNS pre-resolve.
     * @param subresource True if the predictor will perform TCP/IP preconnect.
     */
    public final void start(boolean dns, boolean subresource) {
        synchronized (this) {
            // Does nothing if the native library is missing, so mStarted stays false and every
            // other public method becomes a no-op.
            if (!mStarted && JniUtil.isLibraryLoaded()) {
                if (JniUtil.useChromiumHttpStack()) {
                    nativeStart(dns, subresource);
                } else {
                    Log.i(LOG_TAG, "Android Net Stub: start predictor, DNS prefetch - " + dns + ", preconnect - " +
                            subresource);
                }

                // Runs on both HTTP stacks; on the non-Chromium one the prefetch thread hands the
                // queued URLs to the WebCore thread.
                initPrefetch();
                mStarted = true;
            }

        }
    }

    /**
     * Stop the predictor.
     */
    public final void stop() {
        synchronized (this) {
            if (mStarted) {
                if (JniUtil.useChromiumHttpStack()) {
                    nativeStop();
                } else {
                    Log.i(LOG_TAG, "Android Net Stub: stop predictor");
                }
                // Only the flag is cleared. The prefetch thread keeps running and the queues keep
                // their entries.
                mStarted = false;
            }
        }
    }

    /**
     * Update the predictor with new options.
     *
     * @param dns True if the predictor will perform DNS pre-resolve.
     * @param subresource True if the predictor will perform TCP/IP preconnect.
     */
    public final void update(boolean dns, boolean subresource) {
        if (hasStarted()) {
            if (JniUtil.useChromiumHttpStack()) {
                nativeUpdatePredictor(dns, subresource);
            } else {
                Log.i(LOG_TAG, "Android Net Stub: predictor Update, DNS prefetch - " + dns + ", preconnect - " +
                        subresource);
            }

        }
    }

    /**
     * Update an address bar prediction. URLs without an http or https scheme
     * get "http://" prepended.
     */
    public final void anticipateAddressBar(String url, boolean preconnect) {
        if (hasStarted() && !TextUtils.isEmpty(url)) {
            url = url.toLowerCase();
            if (!(url.startsWith("http://") || url.startsWith("https://")))
                url = "http://" + url;

            if (JniUtil.useChromiumHttpStack()) {
                nativeAnticipateAddressBar(url, preconnect);
            } else {
                Log.i(LOG_TAG, "Android Net Stub: predictor AnticipateAddressBar - " + url + ", preconnect - " +
                        preconnect);
            }

        }
    }

    /**
     * Trigger a DNS pre-resolve for a vector of DNS requests.
     *
     * @param hosts The vector of domains to resolve.
     */
    public final void prefetchDNS(String[] hosts) {
        if (hasStarted() && hosts != null && hosts.length != 0) {
            if (JniUtil.useChromiumHttpStack()) {
                nativePrefetchDNS(hosts);
            } else {
                // This concatenates the array reference, not the host names.
                Log.i(LOG_TAG, "Android Net Stub: predictor prefetchDNS - " + hosts);
            }

        }
    }

    /**
     * Null, empty, non-network or duplicate URLs are rejected inside PrefetchQueue.add().
     */
    public final void prefetchUrl(String url) {
        if (hasStarted() && sPrefetchQueue != null)
            sPrefetchQueue.add(url);
    }

    /**
     * Trigger a preconnect.
     *
     * @param url The URL to connect.
     */
    public final void preconnect(String url) {
        if (hasStarted() && !TextUtils.isEmpty(url)) {
            if (JniUtil.useChromiumHttpStack()) {
                nativePreconnect(url);
            } else {
                Log.i(LOG_TAG, "Android Net Stub: predictor preconnect - " + url);
            }

        }
    }

    /**
     * Cancel a prefetch that is pending or running.
     *
     * @param id The URL of the prefetch to cancel.
     */
    public final void cancelPrefetchUrl(String id) {
        if (hasStarted() && sPrefetchQueue != null) {
            sPrefetchQueue.cancel(id);
        }
    }

    /**
     * Save the predictor data.
     */
    public final void saveData() {
        if (hasStarted()) {
            if (JniUtil.useChromiumHttpStack()) {
                nativeSaveData();
            } else {
                Log.i(LOG_TAG, "Android Net Stub: SaveData for predictor");
            }

        }
    }

    static native void nativePrefetchUrl(String id);

    static native void nativeCancelPrefetchUrl(String id);

    private static native void nativeUpdatePredictor(boolean dns, boolean subresource);

    private static native void nativePrefetchDNS(String[] hosts);

    private static native void nativePreconnect(String url);

    private static native void nativeStart(boolean dns, boolean subresource);

    private static native void nativeAnticipateAddressBar(String url, boolean preconnect);

    private static native void nativeStop();

    private static native void nativeSaveData();

    static final class PrefetchQueue {
        /**
         * The capacity of the running queue. A fifth next() call blocks in put() until
         * removeFinished() or cancel() frees a slot.
         */
        static final int MAX_PARALLEL_PREFETCH_TASK = 4;

        private LinkedBlockingQueue mRuningRequests;
        private LinkedBlockingDeque mPendingRequets;

        PrefetchQueue() {
            mRuningRequests = new LinkedBlockingQueue<String>(MAX_PARALLEL_PREFETCH_TASK);
            mPendingRequets = new LinkedBlockingDeque<String>();
        }

        /**
         * Returns false for an empty or non-network URL, or for one already pending or running.
         * The contains-then-offer pair is not atomic, so concurrent adds of the same URL can both
         * succeed.
         */
        boolean add(String id) {
            if (TextUtils.isEmpty(id) || !URLUtil.isNetworkUrl(id) ||
                    mPendingRequets.contains(id) || mRuningRequests.contains(id))
                return false;

            return mPendingRequets.offer(id);
        }

        void cancel(String id) {
            if (TextUtils.isEmpty(id) || !URLUtil.isNetworkUrl(id))
                return;

            // Only a running request needs a native cancel; removing it here also frees its slot.
            if (mRuningRequests.remove(id)) {
                Log.d(Predictor.LOG_TAG, "nativeCancelPrefetchUrl runing request: %s.", id);
                if (JniUtil.useChromiumHttpStack()) {
                    Predictor.nativeCancelPrefetchUrl(id);
                } else {
                    // The WebCore thread is started before posting, because CANCEL_PREFETCH is
                    // handled by sWebCoreHandler.
                    WebViewCore.initWebCoreThread();
                    Message msg = sWebCoreHandler.obtainMessage(CANCEL_PREFETCH, id);
                    sWebCoreHandler.sendMessage(msg);
                }
            }

            // A URL can be running and pending at once if it was added again after next() took it,
            // so both queues are checked.
            if (mPendingRequets.remove(id)) {
                Log.d(Predictor.LOG_TAG, "nativeCancelPrefetchUrl pending request: %s.", id);
            }
        }

        public void clear() {
            mPendingRequets.clear();
            mRuningRequests.clear();
        }

        /**
         * Blocks twice: first until a URL is pending, then until a running slot is free. While
         * blocked in put(), the taken URL is in neither queue, so cancel() cannot find it.
         */
        String next() throws InterruptedException {
            String id = (String)mPendingRequets.take();
            mRuningRequests.put(id);
            return id;
        }

        void removeFinished(String id) {
            mRuningRequests.remove(id);
        }
    }

    static class PrefetchThread extends Thread {
        /**
         * Two steps below normal priority, which is 5 - 2 = 3.
         */
        static final int PRIORITY = Thread.NORM_PRIORITY - 2;
        private PrefetchQueue mQueue;

        PrefetchThread(PrefetchQueue queue) {
            setName("webpage-prefetch");
            setPriority(PRIORITY);
            mQueue = queue;
        }

        @Override
        public void run() {
            final PrefetchQueue queue = mQueue;
            for (;;) {
                try {
                    String id = queue.next();
                    Log.d(Predictor.LOG_TAG, "nativePrefetchUrl: %s.", id);

                    // On the non-Chromium stack the prefetch is issued on the WebCore thread, as
                    // PREFETCH_URL handled by sWebCoreHandler, like cancel() does.
                    if (JniUtil.useChromiumHttpStack()) {
                        Predictor.nativePrefetchUrl(id);
                    } else {
                        WebViewCore.initWebCoreThread();
                        sWebCoreHandler.sendMessage(sWebCoreHandler.obtainMessage(PREFETCH_URL, id));
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the loop and empties both queues. sPrefetchThread still
                    // refers to this dead thread, and isAlive() is then false.
                    queue.clear();
                    break;
                }
            }
        }
    }
}
