/*
 * A null-safe length check shared by these utilities, used on paths in FileUtils and AlbumHelper.
 */
package com.synotra.anchor.uitils;

/**
 * String checks shared by the screens.
 */
public class StringUtils {

    /**
     * True for null and for "", false for anything else, whitespace included.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
