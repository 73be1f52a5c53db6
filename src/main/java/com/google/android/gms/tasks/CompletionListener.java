package com.google.android.gms.tasks;

/**
 * Callback run once per registration after the task finishes, whether with a result or an
 * exception.
 */
interface CompletionListener<TResult> {
    void onComplete(Task<TResult> task);
}
