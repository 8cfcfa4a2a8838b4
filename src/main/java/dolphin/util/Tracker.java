/*
 * Forwards tracking events, each a category, action, label and integer value, to a client-set
 * Delegate, and can also aggregate repeated events before sending them. count and sum keep one
 * TrackItem per category||action||label key in sCounters. The first call for a key schedules a
 * summary message 180 seconds ahead on a main-Looper handler, and later calls in that window add
 * to the same item. When the message is handled, summarizeEvent drops the key and reports the
 * total. trackAsync hands a single event to the same handler, so both aggregated and async events
 * reach the delegate on the main thread.
 */
package dolphin.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import dolphin.webkit.annotation.CalledByJNI;
import dolphin.webkit.annotation.KeepAll;

import java.util.HashMap;

/**
 * Tracker helper class, proxies calls to a {@link Delegate} object which belongs to the client.
 * Nothing is tracked until a delegate is set.
 */
@KeepAll
@CalledByJNI
public final class Tracker {
    
    /**
     * Sum up tracking events delay period in milliseconds
     */
    private static final long SUMMARIZE_EVENT_DELAY = 180 * 1000;
    
    /**
     * Message of summarizing event id
     */
    private static final int MSG_SUMMARIZIE_EVENT = 512;
    
    /**
     * Message of track id.
     */
    private static final int MSG_TRACK = 513;
    
    public static final String CATEGORY_LOAD = "load";
    public static final String CATEGORY_WEB = "web";
    public static final String CATEGORY_MEMORY = "memory";
    public static final String CATEGORY_FLASH = "flash";
    public static final String CATEGORY_PNR = "pnr_error";
	public static final String LABEL_THRESHOLD = "threshold";
	public static final String LABEL_PSS = "pss";
	public static final String LABEL_AVAIL = "avail";
	public static final String LABEL_FAIL = "fail";	
    
    public static final String ACTION_FIRST_LAYOUT = "first_layout";
    public static final String ACTION_FPS = "fps";
    public static final String ACTION_TOUCH = "touch";
    public static final String ACTION_BACKFORWARD = "backforward";
    public static final String ACTION_FPS_URL = "fps_url";
    public static final String ACTION_TOUCH_URL = "touch_url";
    public static final String ACTION_BACKFORWARD_URL = "backforward_url";
    public static final String ACTION_ZOOM_ON_MOBILE = "zoom_on_mobileweb";
    public static final String ACTION_NOT_RESPONSE = "not_response";
    public static final String ACTION_ONEPKG = "dolphin_engine_pnr";
    public static final String ACTION_JETPACK = "jetpack_pnr";
    public static final String ACTION_HTTP_CONNECT_ERROR = "http_connect_error";
    public static final String ACTION_OPPS_PAGE_SHOW = "opps_page_show";
    public static final String ACTION_LOAD_LONG_TIME = "load_long_time";

    /**
     * Each caller reads this once into a local, so a concurrent change between the null check and
     * the call cannot reach a null delegate.
     */
    private static Delegate sDelegate;

    /**
     * Raw map from generated key to TrackItem, always accessed while synchronized on itself.
     */
    private static HashMap sCounters = new HashMap();
    
    /**
     * Bound to the main Looper at class load, so its messages run on the main thread whatever
     * thread posted them.
     */
    private static Handler sTrackerHandler = new Handler(Looper.getMainLooper()) {
        
        @Override
        public void handleMessage(Message msg) {
            // MSG_SUMMARIZIE_EVENT carries an item held in sCounters, and MSG_TRACK carries a
            // separate item built by trackAsync; other what values are ignored.
            switch (msg.what) {
                case MSG_SUMMARIZIE_EVENT:
                    summarizeEvent((TrackItem) msg.obj);
                    break;
                case MSG_TRACK:
                    TrackItem trackItem = (TrackItem) msg.obj;
                    track(trackItem.category, trackItem.action, trackItem.label, trackItem.value, 
                            trackItem.forced);
            }
        }
        
    };
    
    private Tracker() { }

    /**
     * Count the target key by increment 1.
     * The key's value will increase if this method be called consecutive times in an
     * short period {@link #SUMMARIZE_EVENT_DELAY}.
     * @param category Category name
     * @param action Action name
     * @param label Label name
     */
    @CalledByJNI
    public static void count(String category, String action, String label, boolean forced) {
        // For example, three calls within the window create the item with 1 and raise it to 2 and
        // then 3, and one event with value 3 is sent when the summary fires. The forced flag of
        // the first call is kept; later calls cannot change it.
        String key = TrackItem.generateKey(category, action, label);
        synchronized (sCounters) {
            if (sCounters.containsKey(key)) {
                TrackItem item = (TrackItem) sCounters.get(key);
                item.increaseValue();
            } else {
                TrackItem item = new TrackItem(category, action, label, forced);
                sCounters.put(key, item);
                Message msg = sTrackerHandler.obtainMessage(MSG_SUMMARIZIE_EVENT, item);
                sTrackerHandler.sendMessageDelayed(msg, SUMMARIZE_EVENT_DELAY);
            }
        }
    }

    @Deprecated
    @CalledByJNI
    public static void forceTrack(String category, String action, String label, int value) {
        // Sends straight to Delegate.forceTrack when a delegate is set, without any aggregation.
        Delegate delegate = sDelegate;
        if (delegate != null) {
            delegate.forceTrack(category, action, label, value);
        }
    }

    public static final void setTrackerDelegate(Delegate delegate) {
        sDelegate = delegate;
    }

    /**
     * Sum with the target key.
     * The key's value will increase by value if this method be called consecutive times in an
     * short period {@link #SUMMARIZE_EVENT_DELAY}.
     * @param category Category name
     * @param action Action name
     * @param label Label name
     * @param value The added value
     */
    @CalledByJNI
    public static void sum(String category, String action, String label, int value,
            boolean forced) {
        // Same scheme with explicit amounts: a sum of 5 and then 7 in one window reports 12. The
        // timer starts at the first call and is not extended by later ones.
        String key = TrackItem.generateKey(category, action, label);
        synchronized (sCounters) {
            if (sCounters.containsKey(key)) {
                TrackItem item = (TrackItem) sCounters.get(key);
                item.addValue(value);
            } else {
                TrackItem item = new TrackItem(category, action, label, value, forced);
                sCounters.put(key, item);
                Message msg = sTrackerHandler.obtainMessage(MSG_SUMMARIZIE_EVENT, item);
                sTrackerHandler.sendMessageDelayed(msg, SUMMARIZE_EVENT_DELAY);
            }
        }
    }

    /**
     * Send the final value of summarized event.
     * Its a callback method to be invoked by {@link #sTrackerHandler}
     * @param item The summarized event to be sent
     */
    static void summarizeEvent(TrackItem item) {
        // The key is removed under the lock before reporting, so a count or sum arriving
        // afterwards starts a fresh item and window rather than updating one already sent. The
        // delegate is called outside the lock.
        synchronized (sCounters) {
            sCounters.remove(item.key);
        }
        track(item.category, item.action, item.label, item.value, item.forced);
    }

    @Deprecated
    @CalledByJNI
    public static void track(String category, String action, String label, int value) {
        // Sends straight to Delegate.track, treating the event as not forced.
        Delegate delegate = sDelegate;
        if (delegate != null) {
            delegate.track(category, action, label, value);
        }
    }

    @CalledByJNI
    public static void track(String category, String action, String label, int value,
            boolean forced) {
        // forced picks Delegate.forceTrack instead of Delegate.track.
        Delegate delegate = sDelegate;
        if (delegate != null) {
            if (forced) {
                delegate.forceTrack(category, action, label, value);
            } else {
                delegate.track(category, action, label, value);
            }
        }
    }
    
    /**
     * Send tracker data asynchronously 
     */
    @CalledByJNI
    public static void trackAsync(String category, String action, String label, int value,
            boolean forced) {
        if (sTrackerHandler != null) {
            // Builds a TrackItem with the given value and posts it without delay; it is not added
            // to sCounters, so it is never merged with other events.
            TrackItem item = new TrackItem(category, action, label, value, forced);
            Message msg = sTrackerHandler.obtainMessage(MSG_TRACK);
            msg.obj = item;
            sTrackerHandler.sendMessage(msg);
        }
    }

    /**
     * Class used to delegate Tracker's calls. 
     */
    @KeepAll
    public abstract static class Delegate {

        public abstract void track(String category, String action, String label, int value);

        public abstract void forceTrack(String category, String action, String label, int value);
    }

    /**
     * Class used to management track event.
     * Every tracking event has a unique key, varies with category, action and label.
     */
    public static final class TrackItem {
        final String category;
        
        final String action;
        
        final String label;
        
        /**
         * Mutable running total, raised by count through increaseValue and by sum through addValue
         * while the item is held in sCounters.
         */
        int value;
        
        final String key;
        
        /**
         * Taken from the event that created the item; the handler path uses it to choose
         * forceTrack or track.
         */
        final boolean forced;
        
        /**
         * Constructors without a value start it at 1, the count of one event, and those without
         * forced use false.
         */
        TrackItem(String category, String action, String label) {
            this(category, action, label, 1, false);
        }
        
        TrackItem(String category, String action, String label, int value) {
            this(category, action, label, value, false);
        }
        
        TrackItem(String category, String action, String label, int value, boolean forced) {
            this.category = category;
            this.action = action;
            this.label = label;
            this.value = value;
            this.key = generateKey(category, action, label);
            this.forced = forced;
        }
        
        TrackItem(String category, String action, String label, boolean forced) {
            this(category, action, label, 1, forced);
        }
        
        /**
         * String.format renders null as "null", so a null part and the literal text null give the
         * same key.
         */
        static String generateKey(String category, String action, String label) {
            return String.format("%s||%s||%s", category, action, label);
        }

        public void addValue(int value) {
            this.value += value;
        }
        
        public void decreaseValue() {
            this.value--;
        }

        /**
         * Equality and hashCode both use only the key, so items that differ in value or forced are
         * equal.
         */
        @Override
        public boolean equals(Object o) {
            boolean result = false;
            if (o != null && o instanceof TrackItem) {
                TrackItem trackEvent = (TrackItem) o;
                result = this.key.equals(trackEvent.key);
            }
            
            return result;
        }

        public String getAction() {
            return action;
        }

        public String getCategory() {
            return category;
        }

        public String getKey() {
            return key;
        }

        public String getLabel() {
            return label;
        }

        public int getValue() {
            return value;
        }

        @Override
        public int hashCode() {
            return this.key.hashCode();
        }

        public void increaseValue() {
            this.value++;
        }
        
        public void setValue(int value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.format("(%s,%s,%s,%d)", category, action, label, value);
        }

    }

}
