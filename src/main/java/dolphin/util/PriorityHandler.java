package dolphin.util;

import android.os.Handler;
import android.os.Message;

/**
 * Handler for a thread prepared with PriorityLooper. Its messages go into that looper's
 * PriorityMessageQueue and come back through dispatchMessage by due time, and among due ones by
 * the handler's priority (a lower value first).
 */
public class PriorityHandler {

    private final PriorityLooper mLooper;

    private final int mPriority;

    /**
     * Target of the messages this handler obtains, so Message.sendToTarget() also ends in the
     * priority queue.
     */
    private final Handler mSender;

    public PriorityHandler() {
        this(0);
    }

    public PriorityHandler(int priority) {
        // The looper is captured once, so the handler is bound to the thread that creates it.
        mLooper = PriorityLooper.myLooper();
        if (mLooper == null) {
            throw new RuntimeException(
                    "Can't create handler inside thread that has not called PriorityLooper.prepare()");
        }
        mPriority = priority;
        // A plain Handler that serves only for pooling Messages and as their target. Its sends are
        // redirected into the priority queue.
        mSender = new Handler(mLooper.getSysLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                // Wraps the message with this handler's priority and its absolute due time.
                PriorityMessage m = PriorityMessage.obtain(PriorityHandler.this, msg, uptimeMillis,
                        mPriority);
                return mLooper.startLoop(mLooper.mQueue.enqueueMessage(m));
            }
        };
    }

    /**
     * Does nothing by default; subclasses override it to receive messages that carry no callback.
     */
    public void handleMessage(Message msg) {
    }

    public void dispatchMessage(Message msg) {
        // A Runnable attached to the message runs instead of handleMessage.
        if (msg.getCallback() != null) {
            msg.getCallback().run();
        } else {
            handleMessage(msg);
        }
    }

    public final Message obtainMessage(int what) {
        return mSender.obtainMessage(what);
    }

    public final Message obtainMessage(int what, Object obj) {
        return mSender.obtainMessage(what, obj);
    }

    public final Message obtainMessage(int what, int arg1, int arg2, Object obj) {
        return mSender.obtainMessage(what, arg1, arg2, obj);
    }

    public final boolean sendMessage(Message msg) {
        return mSender.sendMessage(msg);
    }

    /**
     * The same queue call as removeMessages, differing only in the last flag.
     */
    public final boolean hasMessages(int what) {
        return mLooper.mQueue.removeMessages(this, what, null, false);
    }

    public final void removeMessages(int what) {
        mLooper.mQueue.removeMessages(this, what, null, true);
    }
}
