/*
 * Thin wrappers over android.util.Log for the debug, error and info levels, each checking
 * CommonConfig.LOGGINGENABLED on every call.
 */
package com.synotra.anchor.uitils;

import android.util.Log;

import com.synotra.anchor.config.CommonConfig;

/**
 * Log lines that are written only while CommonConfig.LOGGINGENABLED is on. A null message is
 * logged as "null" rather than passed on, since android.util.Log rejects null messages.
 */
public class DebugLog {

    public static void d(String tag, String msg) {
        if (CommonConfig.LOGGINGENABLED) {
            // Callers build their message before this check, so string concatenation at call sites
            // still runs while logging is off.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (CommonConfig.LOGGINGENABLED) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (CommonConfig.LOGGINGENABLED) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
