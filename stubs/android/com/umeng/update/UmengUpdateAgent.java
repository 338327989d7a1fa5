/*
 * Stand-in for the Umeng update SDK, which can't be had here. No newer version is ever published,
 * so every check answers "latest" (status 1) to the listener set, if any, on the main looper.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UmengUpdateAgent {
    private static final String TAG = "UmengUpdateAgent";
    /** Status the app reads as "already the latest version". */
    private static final int STATUS_NO_UPDATE = 1;

    private static boolean sUpdateOnlyWifi = true;
    private static UmengUpdateListener sListener;

    private UmengUpdateAgent() {
    }

    public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
        // Only logged here; the real agent's update skips checking off Wi-Fi while this is true.
        sUpdateOnlyWifi = updateOnlyWifi;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    public static void update(Context context) {
        check("update");
    }

    public static void forceUpdate(Context context) {
        check("forceUpdate");
    }

    private static void check(String how) {
        Log.d(TAG, how + " (only wifi: " + sUpdateOnlyWifi + "): no newer version published");
        final UmengUpdateListener listener = sListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUpdateReturned(STATUS_NO_UPDATE, new UpdateResponse());
            }
        });
    }
}
