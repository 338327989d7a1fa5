/*
 * Every value is read fresh from the context's DisplayMetrics, with dp and px related by the
 * density factor.
 */
package com.synotra.anchor.uitils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp/px conversion from the context's display metrics.
 */
public class ScreenUtils {

    public static float dpToPx(Context context, float dp) {
        // Unrounded: at density 1.5, 10 dp is 15.0 px and 11 dp is 16.5 px, so callers that need
        // whole pixels must round.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /** Screen width in pixels. */
    public static int getPhoneWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // These metrics follow the current orientation, so width and height swap when the screen
        // rotates.
        return dm.widthPixels;
    }

    /** Screen height in pixels. */
    public static int getPhoneHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
