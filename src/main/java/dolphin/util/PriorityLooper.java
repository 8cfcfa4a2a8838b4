/*
 * Runs prioritized messages on a thread's Android Looper. prepare() creates the system Looper, a
 * PriorityLooper kept in a thread-local, and an InternalHandler bound to that thread, so it must
 * come before loop() and before any startLoop() call. startLoop posts one MSG_NEXT_LOOP for the
 * earliest wake time. Handling that message runs nextLoop, which pulls due messages from the
 * PriorityMessageQueue, dispatches each to its target, recycles it, and then reschedules for the
 * queue's next time. After construction, mNextMessageTime changes only under this object's lock
 * and holds the scheduled time, or -1 when nothing is posted.
 */
package dolphin.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public class PriorityLooper {
    /**
     * Upper bound, in uptime milliseconds, on one nextLoop batch; once it passes, the batch stops
     * so the system Looper can run other work before the reposted MSG_NEXT_LOOP.
     */
    private static final long MAX_DURATION_OF_HANDLING_MESSAGES = 5000L;

    static final boolean USE_TEST_LOOPER = false;

    private static final String TAG = "PriorityLooper";

    static final ThreadLocal<PriorityLooper> sThreadLocal = new ThreadLocal<PriorityLooper>();

    final PriorityMessageQueue mQueue;

    final Thread mThread;

    private volatile long mNextMessageTime;

    /*package*/ final Looper mSysLooper;

    private PriorityLooper(Looper looper) {
        mQueue = new PriorityMessageQueue();
        mThread = Thread.currentThread();
        mSysLooper = looper;
        mNextMessageTime = -1;
    }

    public static void loop() {
        Looper.loop();
    }

    public static PriorityLooper myLooper() {
        return sThreadLocal.get();
    }

    public static PriorityMessageQueue myQueue() {
        return myLooper().mQueue;
    }

    final void nextLoop() {
        final long startTime = SystemClock.uptimeMillis();
        long endTime = startTime;
        for (;;) {
            // Each pass uses the latest end time as the cutoff, so messages that fell due while
            // earlier ones were being dispatched join this batch.
            PriorityMessage msg = mQueue.next(endTime);
            if (msg != null) {
                if (msg.msg != null) {
                    msg.target.dispatchMessage(msg.msg);
                }
                msg.recycle();
                endTime = SystemClock.uptimeMillis();
                if (endTime > startTime + MAX_DURATION_OF_HANDLING_MESSAGES) {
                    break;
                }
            } else {
                break;
            }
        }
        // Resetting to -1 first lets startLoop post any non-empty next time; otherwise a time
        // later than the one that just fired would be ignored.
        synchronized (this) {
            mNextMessageTime = -1;
            startLoop(mQueue.getNextMessageTime());
        }
    }

    public static void prepare() {
        if (sThreadLocal.get() != null) {
            throw new RuntimeException(
                    "Only one Looper may be created per thread");
        }
        Looper.prepare();
        PriorityLooper looper = new PriorityLooper(Looper.myLooper());
        sThreadLocal.set(looper);
        looper.prepareHandler();
    }

    private InternalHandler mInternalHandler;

    private void prepareHandler() {
        mInternalHandler = new InternalHandler();
    }

    protected PriorityMessageQueue getQueue() {
        return mQueue;
    }

    public Looper getSysLooper() {
        return mSysLooper;
    }

    public Thread getThread() {
        return mThread;
    }

    private static final int MSG_NEXT_LOOP = 1;

    /**
     * Keeps only the earliest wake time: with 500 scheduled, 300 replaces it and 800 leaves it in
     * place, while -1 cancels the pending post and returns false.
     */
    boolean startLoop(long triggerTime) {
        boolean result = true;
        synchronized (this) {
            if (triggerTime == -1) {
                mInternalHandler.removeMessages(MSG_NEXT_LOOP);
                mNextMessageTime = -1;
                result = false;
            } else if (mNextMessageTime == -1 || triggerTime < mNextMessageTime) {
                mNextMessageTime = triggerTime;
                mInternalHandler.removeMessages(MSG_NEXT_LOOP);
                result = mInternalHandler.sendEmptyMessageAtTime(MSG_NEXT_LOOP,
                        mNextMessageTime);
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "PriorityLooper{" + Integer.toHexString(System.identityHashCode(this)) + "}";
    }

    class InternalHandler extends Handler {

        public InternalHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NEXT_LOOP:
                    nextLoop();
                    break;
                default:
                    throw new RuntimeException(this + " We can't handler message sent out of"
                            + " priority handler, please review your code.");
            }
        }
    }
}
