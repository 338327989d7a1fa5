/*
 * Stand-in for the Qiniu cloud storage SDK's completion callback, which can't be had here.
 */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    /**
     * Called once per upload on the main looper; response is the server's JSON body, or null when
     * there was none.
     */
    void complete(String key, ResponseInfo info, JSONObject response);
}
