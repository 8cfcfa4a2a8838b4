/*
 * Holds a thread's pending PriorityMessages in two doubly linked lists, each guarded by its own
 * mutex: mPriorityMessages is sorted by due time, and mPendingTimeoutMessages holds already-due
 * messages sorted by ascending priority value. enqueueMessage inserts by time. next(stopTime)
 * first moves every message due by stopTime into the second list and then pops its head, so among
 * due messages the smallest priority value is dispatched first and equal ones keep their time
 * order. getNextMessageTime gives the wake time, and the remove methods search both lists for
 * matches. The only nested locking is the time-list mutex followed by the pending-list mutex in
 * gatherTimeoutMessages, so no code should nest them in the reverse order.
 */
package dolphin.util;

public class PriorityMessageQueue {

    private static final String TAG = "PriorityMessageQueue";

    // Ordered by time stamps.
    private PriorityMessageList mPriorityMessages;

    // Ordered by priority and time stamps.
    private PriorityMessageList mPendingTimeoutMessages;

    private final Object mPriorityMessagesMutex = new Object();

    private final Object mPendingTimeoutMessagesMutex = new Object();

    PriorityMessageQueue() {
        mPriorityMessages = new PriorityMessageList();
        mPendingTimeoutMessages = new PriorityMessageList();
    }

    /**
     * Splices a chain head..tail, whose nodes share one priority, into the pending list after
     * every node of lower or equal priority value, so equal-priority messages gathered earlier
     * stay ahead. For pending priorities [1,3,5] and a chain of 3, the empty, prepend and append
     * cases all fail; the backward walk passes 5 and stops at the 3, giving [1,3,new 3,5].
     */
    private final void addToTimeoutMessages(PriorityMessage head, PriorityMessage tail) {
        assert head != null && tail != null;
        synchronized (mPendingTimeoutMessagesMutex) {
            final int priority = head.priority;
            final PriorityMessage p = mPendingTimeoutMessages.head;
            PriorityMessage pt = mPendingTimeoutMessages.tail;
            if (mPendingTimeoutMessages.isEmpty()) {
                mPendingTimeoutMessages.head = head;
                mPendingTimeoutMessages.tail = tail;
            } else if (priority < p.priority) {
                tail.next = p;
                p.prev = tail;
                mPendingTimeoutMessages.head = head;
            } else if (priority >= pt.priority) {
                pt.next = head;
                head.prev = pt;
                mPendingTimeoutMessages.tail = tail;
            } else {
                // The walk cannot pass the head, since this branch is reached only when priority
                // is not below the head's; pt also never stays at the tail, so pn is non-null.
                while (pt != p) {
                    if (priority >= pt.priority) {
                        break;
                    }
                    pt = pt.prev;
                }
                PriorityMessage pn = pt.next;
                assert pn != null;
                pt.next = head;
                head.prev = pt;
                tail.next = pn;
                pn.prev = tail;
            }
        }
    }

    private void checkValid() {
        synchronized (mPriorityMessagesMutex) {
            mPriorityMessages.checkValid();
        }
        synchronized (mPendingTimeoutMessagesMutex) {
            mPendingTimeoutMessages.checkValid();
        }
    }

    /**
     * Moves every message with when <= stopTime from the time-ordered list into the timeout list, one
     * run of consecutive equal-priority messages at a time. For example, due messages with
     * priorities 2,2,1 go in as the chain [2,2] and then [1].
     */
    private final void gatherTimeoutMessages(long stopTime) {
        synchronized (mPriorityMessagesMutex) {
            // Stash all overtime messages to one message list in order grouped by priority,
            // Remove these messages from mPriorityMessages.
            PriorityMessage p = mPriorityMessages.head;
            while (p != null && stopTime >= p.when) {
                PriorityMessage n = p;
                PriorityMessage t = null;
                while (n != null && stopTime >= n.when && n.priority == p.priority) {
                    t = n;
                    n = n.next;
                }
                // Cuts the chain off the remaining time list, so the spliced chain ends at t and
                // the rest starts with no back link.
                if (n != null) {
                    t.next = null;
                    n.prev = null;
                }
                // Merge p -> t to mPendingTimeoutMessages
                addToTimeoutMessages(p, t);
                p = n;
            }
            // The first not-yet-due node becomes the new head; when every node was moved, the tail
            // is cleared as well.
            mPriorityMessages.head = p;
            if (p == null) {
                mPriorityMessages.tail = p;
            }
        }
        printList();
        return;
    }

    private void printList() {
    }

    /**
     * Removes every message of h that wraps a Message; when object is non-null, only those whose
     * obj is identical to it. next is read before recycle because recycling may relink p.next into
     * the free pool.
     */
    private final void removeCallbacksAndMessagesInternal(PriorityMessageList l,
            PriorityHandler h, Object object) {
        PriorityMessage p = l.head;
        while (p != null) {
            final PriorityMessage next = p.next;
            if (p.target == h && p.msg != null) {
                if (object == null || p.msg.obj == object) {
                    final PriorityMessage prev = p.prev;
                    final PriorityMessage tmp = p.next;
                    p.recycle();
                    if (prev == null) {
                        l.head = tmp;
                    } else {
                        prev.next = tmp;
                    }
                    if (tmp == null) {
                        l.tail = prev;
                    } else {
                        tmp.prev = prev;
                    }
                    p = next;
                    continue;
                }
            }
            p = next;
        }
    }

    /**
     * Same unlinking as above, but it matches on the Message's callback being identical to r; the
     * public caller returns early for a null r.
     */
    private final void removeMessagesInternal(PriorityMessageList l,
            PriorityHandler h, Runnable r, Object object) {
        PriorityMessage p = l.head;
        while (p != null) {
            PriorityMessage next = p.next;
            if (p.target == h && p.msg != null && p.msg.getCallback() == r) {
                if (object == null || p.msg.obj == object) {
                    PriorityMessage prev = p.prev;
                    PriorityMessage tmp = p.next;
                    p.recycle();
                    if (prev == null) {
                        l.head = tmp;
                    } else {
                        prev.next = tmp;
                    }
                    if (tmp == null) {
                        l.tail = prev;
                    } else {
                        tmp.prev = prev;
                    }
                    p = next;
                } else {
                    p = next;
                }
            } else {
                p = next;
            }
        }
    }

    /**
     * With doRemove false, this only reports whether any message of h has the given what (and obj,
     * when object is non-null), returning at the first hit without changing the list. With
     * doRemove true, it removes all matches and reports whether any were removed.
     */
    private final boolean removeMessagesInternal(PriorityMessageList l,
            PriorityHandler h, int what, Object object, boolean doRemove) {
        boolean result = false;
        PriorityMessage p = l.head;
        while (p != null) {
            final PriorityMessage next = p.next;
            if (p.target == h && p.msg != null && p.msg.what == what
                    && (object == null || p.msg.obj == object)) {
                if (!doRemove) {
                    return true;
                }
                final PriorityMessage prev = p.prev;
                final PriorityMessage tmp = p.next;
                p.recycle();
                if (prev == null) {
                    l.head = tmp;
                } else {
                    prev.next = tmp;
                }
                if (tmp == null) {
                    l.tail = prev;
                } else {
                    tmp.prev = prev;
                }
                p = next;
                result = true;
            } else {
                p = next;
            }
        }
        return result;
    }
    
    /**
     * Finds msg by identity in the time-ordered list only, then unlinks and recycles it; a node
     * already moved to the pending list is left in place.
     */
    final void deleteMessage(PriorityMessage msg) {
        synchronized (mPriorityMessagesMutex) {
            PriorityMessage p = mPriorityMessages.head;
            while (p != null) {
                if (p == msg) {
                    PriorityMessage prev = p.prev;
                    PriorityMessage tmp = p.next;
                    p.recycle();
                    if (prev == null) {
                        mPriorityMessages.head = tmp;
                    } else {
                        prev.next = tmp;
                    }
                    if (tmp == null) {
                        mPriorityMessages.tail = prev;
                    } else {
                        tmp.prev = prev;
                    }
                    break;
                }
                p = p.next;
            }
        }
    }

    /**
     * Inserts by due time. A when of 0 goes to the front, and an equal when goes after existing
     * ones, keeping arrival order. For whens [100,200,300] and a new 250, the backward walk passes
     * 300, stops at 200 and inserts between them.
     */
    final long enqueueMessage(PriorityMessage msg) {
        synchronized (mPriorityMessagesMutex) {
            long when = msg.when;
            PriorityMessage p = mPriorityMessages.head;
            PriorityMessage pt = mPriorityMessages.tail;
            if (p == null) {
                mPriorityMessages.head = mPriorityMessages.tail = msg;
            } else if (when == 0 || when < p.when) {
                msg.next = p;
                p.prev = msg;
                mPriorityMessages.head = msg;
            } else if (when >= pt.when) {
                pt.next = msg;
                msg.prev = pt;
                mPriorityMessages.tail = msg;
            } else {
                while (pt != p) {
                    if (when >= pt.when) {
                        break;
                    }
                    pt = pt.prev;
                }
                PriorityMessage pn = pt.next;
                assert pn != null;
                pt.next = msg;
                msg.next = pn;
                pn.prev = msg;
                msg.prev = pt;
            }
        }
        printList();
        return getNextMessageTime();
    }

    /**
     * A non-empty pending list returns its head's time, which is already due and may lie in the
     * past, so a wake-up posted for it is due immediately. Otherwise this returns the earliest due
     * time, or -1 when both lists are empty. Each lock is released before the next is taken.
     */
    final long getNextMessageTime() {
        synchronized (mPendingTimeoutMessagesMutex) {
            if (!mPendingTimeoutMessages.isEmpty()) {
                return mPendingTimeoutMessages.head.when;
            }
        }
        synchronized (mPriorityMessagesMutex) {
            if (!mPriorityMessages.isEmpty()) {
                return mPriorityMessages.head.when;
            }
        }
        return -1;
    }

    boolean isEmpty() {
        synchronized (mPendingTimeoutMessagesMutex) {
            if (!mPendingTimeoutMessages.isEmpty()) {
                return false;
            }
        }
        synchronized (mPriorityMessagesMutex) {
            if (mPriorityMessages.isEmpty()) {
                return true;
            }
            return false;
        }
    }

    /**
     * Returns the first due message, detached from the pending list, or null when nothing is due
     * by stopTime; the caller owns the node, and nextLoop recycles it after dispatch.
     */
    final PriorityMessage next(long stopTime) {
        gatherTimeoutMessages(stopTime);
        synchronized (mPendingTimeoutMessagesMutex) {
            PriorityMessage p = mPendingTimeoutMessages.head;
            if (p != null) {
                // With a single node both ends are cleared; otherwise the new head loses its back
                // link.
                if (mPendingTimeoutMessages.head != mPendingTimeoutMessages.tail) {
                    mPendingTimeoutMessages.head = p.next;
                    mPendingTimeoutMessages.head.prev = null;
                    p.next = null;
                } else {
                    mPendingTimeoutMessages.head = mPendingTimeoutMessages.tail = null;
                }
            }
            return p;
        }
    }

    final void removeCallbacksAndMessages(PriorityHandler target, Object object) {
        synchronized (mPriorityMessagesMutex) {
            removeCallbacksAndMessagesInternal(mPriorityMessages, target, object);
        }
        synchronized (mPendingTimeoutMessagesMutex) {
            removeCallbacksAndMessagesInternal(mPendingTimeoutMessages, target, object);
        }
        if (isEmpty()) {
        }
    }

    final void removeMessages(PriorityHandler h, Runnable r, Object object) {
        if (r == null) {
            return;
        }
        synchronized (mPriorityMessagesMutex) {
            removeMessagesInternal(mPriorityMessages, h, r, object);
        }
        synchronized (mPendingTimeoutMessagesMutex) {
            removeMessagesInternal(mPendingTimeoutMessages, h, r, object);
        }
        if (isEmpty()) {
        }
    }

    /**
     * Results from both lists are ORed, so true means a match in either list.
     */
    final boolean removeMessages(PriorityHandler target, int what, Object object, boolean doRemove) {
        boolean result = false;
        synchronized (mPriorityMessagesMutex) {
            result = removeMessagesInternal(mPriorityMessages, target, what, object, doRemove);
        }
        synchronized (mPendingTimeoutMessagesMutex) {
            boolean result1 = removeMessagesInternal(mPendingTimeoutMessages, target, what, object,
                    doRemove);
            result |= result1;
        }
        if (result && isEmpty()) {
        }
        return result;
    }

    class PriorityMessageList {

        PriorityMessage head;

        PriorityMessage tail;

        PriorityMessageList() {
        }

        /**
         * Both ends are null together or set together; this is checked only when Java assertions
         * are enabled.
         */
        void checkValid() {
            assert head == null && tail == null || head != null && tail != null;
        }

        boolean isEmpty() {
            return head == null;
        }

    }
}
