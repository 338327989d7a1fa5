/*
 * Stand-in for the Qiniu cloud storage SDK's response info, which can't be had here. statusCode
 * is the HTTP status of the upload, or -1 for a network failure and -2 for a cancelled upload.
 */
package com.qiniu.android.http;

/**
 * Qiniu's ResponseInfo also has request details and isOK()-style helpers.
 */
public final class ResponseInfo {
    public final int statusCode;
    /** Why the upload failed, or null when it succeeded. */
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    @Override
    public String toString() {
        return "{ResponseInfo statusCode:" + statusCode + ", error:" + error + "}";
    }
}
