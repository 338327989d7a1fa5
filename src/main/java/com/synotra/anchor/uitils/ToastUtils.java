/*
 * Each call builds and shows a new Toast. Toast.makeText must run on a thread with a Looper,
 * normally the main thread.
 */
package com.synotra.anchor.uitils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short and long toasts with a single call.
 */
public class ToastUtils {

    public static void show(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void longShow(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
