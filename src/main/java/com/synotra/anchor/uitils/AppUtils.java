/*
 * Finds the app's own process among the running processes by pid and reports background unless
 * that entry's importance is exactly foreground.
 */
package com.synotra.anchor.uitils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * Questions about the app's own process.
 */
public class AppUtils {

    /**
     * True unless this app's process is the foreground one, i.e. unless one of its activities is
     * what the user sees. A process missing from the running list counts as background.
     */
    public static boolean isApplicationInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            int myPid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == myPid) {
                    // Any importance other than foreground counts as background, so a visible but
                    // unfocused state also returns true.
                    return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // Both a null process list and a pid missing from it end here.
        return true;
    }
}
