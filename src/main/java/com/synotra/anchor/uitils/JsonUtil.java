/*
 * Wraps one shared Gson instance for the two shapes the API returns, arrays and objects. Every
 * parse failure becomes a logged empty result instead of an exception. parseJson2List builds the
 * runtime type ArrayList of clazz with TypeToken.getParameterized, because a bare ArrayList.class
 * would give lists of Gson's own maps.
 */
package com.synotra.anchor.uitils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Turns JSON text from the API into beans, field by field with the beans' own field names.
 */
public class JsonUtil {

    private static final String TAG = "JsonUtil";
    /**
     * Gson is thread-safe, so this single instance serves every call.
     */
    private static final Gson GSON = new Gson();

    /**
     * A JSON array to a list of beans. Empty, "null" or unparsable text gives an empty list, so
     * callers can check isEmpty() and pass the list on (StartActivity stores it without a check).
     */
    public static <T> ArrayList<T> parseJson2List(String json, Class<T> clazz) {
        ArrayList<T> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                Type type = TypeToken.getParameterized(ArrayList.class, clazz).getType();
                list = GSON.fromJson(json, type);
            } catch (JsonParseException e) {
                DebugLog.e(TAG, "parseJson2List " + clazz.getSimpleName() + ": " + e.getMessage());
            }
        }
        // Gson returns null for the literal null, which ends up as the same empty list as a parse
        // error.
        return list == null ? new ArrayList<T>() : list;
    }

    /**
     * A JSON object to a bean. Empty, "null" or unparsable text gives null, which the detail
     * screens take as "no data" and close.
     */
    public static <T> T parseJsonObj(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            DebugLog.e(TAG, "parseJsonObj " + clazz.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }
}
