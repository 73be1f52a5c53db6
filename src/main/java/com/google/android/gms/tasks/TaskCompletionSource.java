package com.google.android.gms.tasks;

/**
 * Producer side of a task: whoever holds this object decides how the wrapped task completes.
 */
public class TaskCompletionSource<TResult> {
    private final CompletableTask<TResult> task = new CompletableTask<>();

    /**
     * Throws if the task is already complete; use trySetResult when racing another completer.
     */
    public void setResult(TResult result) {
        this.task.setResult(result);
    }

    /**
     * Returns false, leaving the first outcome in place, if the task already completed.
     */
    public boolean trySetResult(TResult result) {
        return this.task.trySetResult(result);
    }

    public void setException(Exception e) {
        this.task.setException(e);
    }

    /**
     * Like setException, but reports an earlier completion by returning false instead of throwing.
     */
    public boolean trySetException(Exception e) {
        return this.task.trySetException(e);
    }
}
