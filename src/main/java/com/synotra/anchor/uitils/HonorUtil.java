/*
 * Maps a duke code to a badge drawable and appends that badge to a display name as an inline
 * image. getHonorResId is the only source of the mapping, and its -1 is the no-badge value that
 * nameAddHonor tests for. nameAddHonor loads the drawable, gives it its intrinsic bounds and
 * covers one object-replacement character with an ImageSpan.
 */
package com.synotra.anchor.uitils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.synotra.anchor.R;

/**
 * Honour (duke) badges: codes 1..7 map to the badge icons in reverse order, so duke 1 is
 * ic_honor_7 and duke 7 is ic_honor_1. Any other code has no badge. CommComponent.setDuke shows
 * the same badges.
 */
public class HonorUtil {

    /**
     * The badge drawable for a duke code, or -1 when the code has none.
     */
    public static int getHonorResId(int dukeId) {
        switch (dukeId) {
        case 1:
            return R.drawable.ic_honor_7;
        case 2:
            return R.drawable.ic_honor_6;
        case 3:
            return R.drawable.ic_honor_5;
        case 4:
            return R.drawable.ic_honor_4;
        case 5:
            return R.drawable.ic_honor_3;
        case 6:
            return R.drawable.ic_honor_2;
        case 7:
            return R.drawable.ic_honor_1;
        default:
            return -1;
        }
    }

    /**
     * The name followed by its badge icon, one space apart; an empty name gives the icon alone,
     * and a code without a badge gives the name alone. A null name counts as empty.
     */
    public static CharSequence nameAddHonor(Context context, String name, int dukeId) {
        SpannableStringBuilder builder = new SpannableStringBuilder(name == null ? "" : name);
        int resId = getHonorResId(dukeId);
        if (resId == -1) {
            return builder;
        }
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable == null) {
            return builder;
        }
        // A freshly loaded drawable has empty bounds, and an ImageSpan draws at those bounds, so
        // without this line the badge would take no space.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        if (builder.length() > 0) {
            builder.append(' ');
        }
        int start = builder.length();
        // One placeholder character that the image span draws over.
        builder.append('\uFFFC');
        // ALIGN_BOTTOM puts the badge's bottom on the line's bottom, and EXCLUSIVE_EXCLUSIVE keeps
        // text appended later out of the span. Example: the name "abc" with duke 1 becomes "abc",
        // a space and the placeholder, five characters with the span on the last one.
        builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
