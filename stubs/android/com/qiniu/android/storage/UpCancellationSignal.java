/*
 * Stand-in for the Qiniu cloud storage SDK's cancellation signal, which can't be had here.
 */
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    /** Asked on the upload thread before each chunk is sent. */
    boolean isCancelled();
}
