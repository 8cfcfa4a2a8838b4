/*
 * A pooled node that wraps an Android Message with its target PriorityHandler, due time and
 * priority, linked through prev and next into the lists of PriorityMessageQueue. Freed nodes sit
 * on a static free list of at most 10, chained through next and guarded by sPoolSync. obtain pops
 * a node from that list or allocates a new one; recycle clears a node, also recycles its Message,
 * and pushes the node back if there is room.
 */
package dolphin.util;

import android.os.Message;

public class PriorityMessage {

    static final boolean PROFILING = false;
    
    static final boolean DEBUG_LOG = false;
    
    static final String TAG = "PriorityMessage";
    
    int priority;

    PriorityHandler target;
    
    public Message msg;
    
    long when;

    PriorityMessage prev;
    
    PriorityMessage next;
    
    private static final Object sPoolSync = new Object();
    
    private static PriorityMessage sPool;
    
    private static int sPoolSize = 0;
    
    private static final int MAX_POOL_SIZE = 10;
    
    public static PriorityMessage obtain() {
        synchronized (sPoolSync) {
            if (sPool != null) {
                PriorityMessage m = sPool;
                sPool = sPool.next;
                m.next = null;
                sPoolSize--;
                return m;
            }
        }
        return new PriorityMessage();
    }
    
    public static final PriorityMessage obtain(PriorityHandler h, Message msg, long when, int priority) {
        PriorityMessage m = obtain();
        m.target = h;
        m.msg = msg;
        m.when = when;
        m.priority = priority;

        return m;
    }
    
    void clearForRecycle() {
        target = null;
        if (msg != null) {
            msg.recycle();
        }
        msg = null;
        when = 0;
        priority = 0;
    }
    
    /**
     * After this call obtain may hand the node out again, and its next field may point into the
     * pool, so callers read next beforehand.
     */
    public void recycle() {
        clearForRecycle();
        
        synchronized (sPoolSync) {
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                prev = null;
                sPool = this;
                sPoolSize++;
            }
        }
    }
}
