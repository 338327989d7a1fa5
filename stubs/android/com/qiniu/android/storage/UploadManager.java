/*
 * Stand-in for the Qiniu cloud storage SDK's upload manager, which can't be had here. It uploads
 * to the backend replacement's storage instead:
 *
 *   POST <System property "qiniu.upload.url">?key=<key>&token=<token>[&<option params>]
 *   Content-Type: <UploadOptions mimeType, or application/octet-stream when empty>
 *   body: the file's bytes
 *
 * (query values URL-encoded as UTF-8). The file is streamed in chunks on a background thread;
 * between chunks the progress handler hears sent/total and the cancellation signal is asked.
 * complete(key, info, response) comes on the main looper with the HTTP status and JSON body, or
 * status -1 (network failure, no URL set, unreadable file) or -2 (cancelled, no further bytes
 * sent) and a null body.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public final class UploadManager {
    /** System property holding the storage server's upload URL. */
    private static final String UPLOAD_URL_PROPERTY = "qiniu.upload.url";
    private static final int STATUS_NETWORK_ERROR = -1;
    private static final int STATUS_CANCELLED = -2;
    /**
     * Qiniu sends files past a size threshold as resumable blocks; here every file goes in one
     * POST, written 64 KB at a time.
     */
    private static final int CHUNK_SIZE = 64 * 1024;
    private static final int CONNECT_TIMEOUT_MS = 10 * 1000;
    private static final int READ_TIMEOUT_MS = 30 * 1000;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public UploadManager() {
    }

    public void put(final File file, final String key, final String token,
            final UpCompletionHandler completionHandler, final UploadOptions options) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ResultHolder result = upload(file, key, token, options);
                deliver(completionHandler, key, result.info, result.response);
            }
        }, "UploadManager-upload");
        thread.setDaemon(true);
        thread.start();
    }

    private ResultHolder upload(File file, final String key, String token, UploadOptions options) {
        String baseUrl = System.getProperty(UPLOAD_URL_PROPERTY);
        if (TextUtils.isEmpty(baseUrl)) {
            return new ResultHolder(new ResponseInfo(STATUS_NETWORK_ERROR,
                    "no upload URL: system property " + UPLOAD_URL_PROPERTY + " is not set"), null);
        }
        UpProgressHandler progressHandler = options == null ? null : options.progressHandler;
        UpCancellationSignal cancellationSignal = options == null ? null : options.cancellationSignal;
        String mimeType = options == null ? null : options.mimeType;
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "application/octet-stream";
        }

        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            // Key, token and params go in the query string and the body is the bare file, where
            // Qiniu's form upload sends them all as multipart/form-data fields.
            URL url = new URL(buildUrl(baseUrl, key, token, options == null ? null : options.params));
            if (isCancelled(cancellationSignal)) {
                return cancelled();
            }
            in = new FileInputStream(file);
            // An empty file is posted with an empty body, while Qiniu refuses a zero-size file
            // before sending anything.
            long total = file.length();
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", mimeType);
            connection.setFixedLengthStreamingMode(total);

            OutputStream out = connection.getOutputStream();
            byte[] buffer = new byte[CHUNK_SIZE];
            long sent = 0;
            int read;
            while (sent < total) {
                if (isCancelled(cancellationSignal)) {
                    return cancelled();
                }
                read = in.read(buffer, 0, (int) Math.min(buffer.length, total - sent));
                if (read < 0) {
                    throw new IOException("file ended after " + sent + " of " + total + " bytes");
                }
                out.write(buffer, 0, read);
                sent += read;
                notifyProgress(progressHandler, key, (double) sent / total);
            }
            out.flush();
            out.close();

            int status = connection.getResponseCode();
            InputStream body = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = readAll(body);
            JSONObject response = parseJson(text);
            String error = null;
            if (status / 100 != 2) {
                // A JVM HttpURLConnection in streaming mode drops the body of a 401 answer, so the
                // status line's message stands in when there is no body.
                error = response != null ? response.optString("error", text)
                        : (TextUtils.isEmpty(text) ? connection.getResponseMessage() : text);
            }
            return new ResultHolder(new ResponseInfo(status, error), response);
        } catch (IOException e) {
            // Every I/O failure becomes -1, timeouts and unknown hosts included, where Qiniu gives
            // those their own negative codes.
            return new ResultHolder(new ResponseInfo(STATUS_NETWORK_ERROR, e.toString()), null);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing left to do with the file
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String buildUrl(String baseUrl, String key, String token,
            Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder(baseUrl);
        char separator = baseUrl.indexOf('?') >= 0 ? '&' : '?';
        if (key != null) {
            sb.append(separator).append("key=").append(URLEncoder.encode(key, "UTF-8"));
            separator = '&';
        }
        // A null token is sent as an empty value, while Qiniu answers an unparsable token itself
        // before any request.
        sb.append(separator).append("token=").append(URLEncoder.encode(token == null ? "" : token, "UTF-8"));
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append('&').append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(
                                entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static boolean isCancelled(UpCancellationSignal signal) {
        return signal != null && signal.isCancelled();
    }

    private static ResultHolder cancelled() {
        return new ResultHolder(new ResponseInfo(STATUS_CANCELLED, "cancelled by user"), null);
    }

    private void notifyProgress(final UpProgressHandler handler, final String key, final double percent) {
        if (handler == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.progress(key, percent);
            }
        });
    }

    private void deliver(final UpCompletionHandler handler, final String key,
            final ResponseInfo info, final JSONObject response) {
        if (handler == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.complete(key, info, response);
            }
        });
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static JSONObject parseJson(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    private static final class ResultHolder {
        final ResponseInfo info;
        final JSONObject response;

        ResultHolder(ResponseInfo info, JSONObject response) {
            this.info = info;
            this.response = response;
        }
    }
}
