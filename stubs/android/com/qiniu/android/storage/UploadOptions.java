/*
 * Stand-in for the Qiniu cloud storage SDK's upload options, which can't be had here.
 */
package com.qiniu.android.storage;

import java.util.Map;

public final class UploadOptions {
    /** Extra query parameters sent with the upload; may be null. */
    final Map<String, String> params;
    /** Content-Type of the upload; empty or null means application/octet-stream. */
    final String mimeType;
    /** Kept for the caller's sake; the stand-in storage server checks no CRC. */
    final boolean checkCrc;
    final UpProgressHandler progressHandler;
    final UpCancellationSignal cancellationSignal;

    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
            UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        // Keeps every param, where Qiniu's keeps only non-empty ones keyed with an x: prefix.
        this.params = params;
        this.mimeType = mimeType;
        this.checkCrc = checkCrc;
        this.progressHandler = progressHandler;
        this.cancellationSignal = cancellationSignal;
    }
}
