/*
 * Wraps an Android Handler so that its message queue holds posted runnables and the message
 * callback only weakly. Each posted Runnable is stored in a TaskNode linked after the taskQueue
 * head. The node keeps the runnable alive while it is pending. Only a CleanupRunnable goes to the
 * Handler, and it refers weakly to both the node and the runnable. When that wrapper runs, it
 * unlinks its node and then runs the runnable. removeCallbacksAndMessages(null) drops the whole
 * list. Every list edit takes one shared lock, so inserts by posting threads and removals on the
 * looper thread do not interleave.
 */
package com.jaltalor.log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Handler wrapper that keeps posted runnables and the callback only weakly referenced.
 */
public class HandlerDispatcher {
    /**
     * A static nested subclass, so the handler holds no reference back to this dispatcher.
     */
    private final WeakCallbackHandler handler;
    private final Handler.Callback callback; // Hard reference to avoid GC.
    /**
     * taskQueue and every node from enqueueRunnable share this lock. Field initializers run in
     * textual order, so it is assigned before the head node at taskQueue is built with it.
     */
    private Lock lock = new ReentrantLock();

    /**
     * The Handler binds to the calling thread's Looper. With no callback, handleMessage drops
     * every message.
     */
    public HandlerDispatcher() {
        this.callback = null;
        this.handler = new WeakCallbackHandler();
    }

    public HandlerDispatcher(Looper looper) {
        this.callback = null;
        this.handler = new WeakCallbackHandler(looper);
    }

    /**
     * The handler sees the callback only through a WeakReference. The callback field keeps it
     * reachable for as long as this dispatcher is.
     */
    public HandlerDispatcher(Looper looper, Handler.Callback callback) {
        this.callback = callback;
        this.handler = new WeakCallbackHandler(looper, new WeakReference<Handler.Callback>(callback));
    }

    /**
     * The queue gets only the wrapper. The runnable stays reachable through its node until the
     * wrapper runs or the list is cleared. The result is Handler.post's.
     */
    public final boolean post(Runnable r) {
        return handler.post(enqueueRunnable(r));
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(enqueueRunnable(r), delayMillis);
    }

    /**
     * Messages bypass the task list and are delivered through WeakCallbackHandler.handleMessage.
     */
    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public final boolean sendMessageDelayed(Message msg, long delayMillis) {
        return handler.sendMessageDelayed(msg, delayMillis);
    }

    public final void removeMessages(int what) {
        handler.removeMessages(what);
    }

    /**
     * Only a null token clears the node list. A non-null token removes matching callbacks and
     * messages from the Handler but leaves the nodes linked.
     */
    public final void removeCallbacksAndMessages(Object token) {
        if (token == null) { // every runnable is cancelled: let go of their nodes
            lock.lock();
            try {
                // Cutting the head's link detaches every node at once. The Handler call below also
                // removes their wrappers, so nothing keeps the nodes or their runnables alive.
                taskQueue.next = null;
            } finally {
                lock.unlock();
            }
        }
        handler.removeCallbacksAndMessages(token);
    }

    /**
     * Sentinel with a null runnable. It is never removed, and new nodes go directly after it, so
     * the list runs from newest to oldest.
     */
    final TaskNode taskQueue = new TaskNode(lock, null);// head

    private static class WeakCallbackHandler extends Handler {
        private final WeakReference<Handler.Callback> callbackRef;

        WeakCallbackHandler() {
            callbackRef = null;
        }

        WeakCallbackHandler(Looper looper) {
            super(looper);
            callbackRef = null;
        }

        WeakCallbackHandler(Looper looper, WeakReference<Handler.Callback> callbackRef) {
            super(looper);
            this.callbackRef = callbackRef;
        }

        /**
         * The message is dropped when no callback was given or the callback has been collected.
         */
        @Override
        public void handleMessage(Message msg) {
            if (callbackRef == null) {
                return;
            }
            Handler.Callback callback = callbackRef.get();
            if (callback == null) {
                return;
            }
            callback.handleMessage(msg);
        }
    }

    /**
     * A null runnable throws before any node is created. The node is linked under the lock, and
     * only its wrapper is handed to the Handler.
     */
    private CleanupRunnable enqueueRunnable(Runnable r) {
        if (r == null) {
            throw new NullPointerException(StringDecoder.decode(new byte[]{}, ""));
        }
        TaskNode node = new TaskNode(lock, r);
        taskQueue.insertAfter(node);
        return node.wrapper;
    }

    static class TaskNode {
        TaskNode next;
        TaskNode prev;
        final Runnable runnable;
        Lock lock;
        final CleanupRunnable wrapper;

        public TaskNode(Lock lock, Runnable runnable) {
            this.runnable = runnable;
            this.lock = lock;
            wrapper = new CleanupRunnable(
                    new WeakReference<>(runnable),
                    new WeakReference<>(this));
        }

        /**
         * Joins the neighbours to each other, then clears this node's own links. A second call
         * finds both links null and changes nothing.
         */
        public CleanupRunnable remove() {
            lock.lock();
            try {
                if (prev != null) {
                    prev.next = next;
                }
                if (next != null) {
                    next.prev = prev;
                }
                prev = null;
                next = null;
            } finally {
                lock.unlock();
            }
            return wrapper;
        }

        /**
         * Splices taskNode between this node and its old successor: head→A becomes head→B→A after
         * head.insertAfter(B).
         */
        public void insertAfter(TaskNode taskNode) {
            lock.lock();
            try {
                if (this.next != null) {
                    this.next.prev = taskNode;
                }

                taskNode.next = this.next;
                this.next = taskNode;
                taskNode.prev = this;
            } finally {
                lock.unlock();
            }
        }

    }

    /**
     * Both references are weak, so a wrapper waiting in the Handler keeps neither the node nor the
     * runnable alive.
     */
    static class CleanupRunnable implements Runnable {
        private final WeakReference<TaskNode> nodeRef;
        private final WeakReference<Runnable> runnableRef;

        CleanupRunnable(WeakReference<Runnable> runnableRef, WeakReference<TaskNode> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            Runnable r = runnableRef.get();
            TaskNode node = nodeRef.get();
            // The node is unlinked before the runnable runs, so the list lets go of it even if the
            // runnable throws. A step whose node or runnable has been collected is skipped.
            if (node != null) {
                node.remove();
            }
            if (r != null) {
                r.run();
            }
        }
    }
}
