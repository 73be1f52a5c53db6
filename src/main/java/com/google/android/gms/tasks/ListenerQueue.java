package com.google.android.gms.tasks;

import java.util.Queue;

import javax.annotation.concurrent.GuardedBy;

/**
 * Runs queued completion listeners one by one; each is removed as it is run, so it fires once.
 */
final class ListenerQueue<TResult> {
    @GuardedBy("lock")
    private Queue<CompletionListener<TResult>> listeners;
    @GuardedBy("lock")
    private boolean dispatching;
    private final Object lock = new Object();

    public final void dispatch(Task<TResult> task) {
        synchronized (this.lock) {
            // No queue yet means nothing to notify. If another thread is already draining, it will
            // also pick up anything queued meanwhile.
            if (this.listeners == null || this.dispatching) {
                return;
            }
            this.dispatching = true;
        }
        // listeners are called outside the lock
        while (true) {
            CompletionListener<TResult> next;
            synchronized (this.lock) {
                // Polling under the lock, one entry at a time, lets listeners be queued while
                // dispatch runs without being lost or run twice.
                next = this.listeners.poll();
                if (next == null) {
                    this.dispatching = false;
                    return;
                }
            }
            // Called outside the lock so a listener that blocks or calls back into this queue
            // cannot deadlock it.
            next.onComplete(task);
        }
    }
}
