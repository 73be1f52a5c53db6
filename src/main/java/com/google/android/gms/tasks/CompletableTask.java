package com.google.android.gms.tasks;

import com.google.android.gms.common.internal.Preconditions;

import javax.annotation.concurrent.GuardedBy;

/**
 * Task whose outcome is set exactly once, either a result (which may be null) or a non-null
 * exception.
 */
final class CompletableTask<TResult> extends Task<TResult> {
    @GuardedBy("lock")
    private boolean complete;
    @GuardedBy("lock")
    private TResult result;
    @GuardedBy("lock")
    private Exception exception;
    private final Object lock = new Object();
    private final ListenerQueue<TResult> listenerQueue = new ListenerQueue<>();

    public final void setResult(TResult result) {
        synchronized (this.lock) {
            // Checked and set under one lock, so of two racing setters exactly one wins and the
            // other throws.
            checkNotComplete();
            this.complete = true;
            this.result = result;
        }
        // Dispatch happens after the lock is released so listeners run without holding the task's
        // lock.
        this.listenerQueue.dispatch(this);
    }

    public final boolean trySetResult(TResult result) {
        synchronized (this.lock) {
            if (this.complete) {
                return false;
            }
            this.complete = true;
            this.result = result;
        }
        this.listenerQueue.dispatch(this);
        return true;
    }

    public final void setException(Exception exception) {
        // The exception must be non-null, because a null one could not be told apart from success
        // with a null result.
        Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized (this.lock) {
            checkNotComplete();
            this.complete = true;
            this.exception = exception;
        }
        this.listenerQueue.dispatch(this);
    }

    public final boolean trySetException(Exception exception) {
        Preconditions.checkNotNull(exception, "Exception must not be null");
        // Like trySetResult: the first completion wins and later attempts return false without
        // changing anything.
        synchronized (this.lock) {
            if (this.complete) {
                return false;
            }
            this.complete = true;
            this.exception = exception;
        }
        this.listenerQueue.dispatch(this);
        return true;
    }

    @GuardedBy("lock")
    private final void checkNotComplete() {
        Preconditions.checkState(!this.complete, "Task is already complete");
    }
}
