/*
 * Every call looks up the same private preferences file by name and then either writes one key
 * with commit or reads it with a fixed default for its type. Writes are synchronous and return
 * true only once the value is stored, so they block the calling thread on disk.
 */
package com.synotra.anchor.uitils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's values in one private preferences file. A key never written reads
 * back as "" for strings, -1 for ints (ids and counts: no role, no entries), and 0 for longs and
 * floats (gold and the exchange rate).
 */
public class PreferencesUtils {

    private static final String PREFERENCE_NAME = "anchor_preferences";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean putString(Context context, String key, String value) {
        // commit() writes before returning and reports success; apply() would return at once with
        // no result to pass back.
        return getPreferences(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static boolean putInt(Context context, String key, int value) {
        return getPreferences(context).edit().putInt(key, value).commit();
    }

    /**
     * Reading a key with a getter of another type than the one it was written with throws
     * ClassCastException, so each key must keep a single type.
     */
    public static int getInt(Context context, String key) {
        return getPreferences(context).getInt(key, -1);
    }

    public static boolean putLong(Context context, String key, long value) {
        return getPreferences(context).edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key) {
        return getPreferences(context).getLong(key, 0L);
    }

    public static boolean putFloat(Context context, String key, float value) {
        return getPreferences(context).edit().putFloat(key, value).commit();
    }

    public static float getFloat(Context context, String key) {
        return getPreferences(context).getFloat(key, 0f);
    }
}
