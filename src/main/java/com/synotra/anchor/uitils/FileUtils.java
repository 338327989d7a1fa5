/*
 * Builds every path the app writes media to from external storage, CommonConfig's folder names and
 * a time-based file name. getMediaDir picks the photo or video folder by MediaChooserConstants
 * type. It goes through getAppRootFile, so the root is made before its child, and makeDir creates
 * whichever folder is missing. getOutputMediaFileUri and AlbumHelper both name their new files
 * with getNewFileName.
 */
package com.synotra.anchor.uitils;

import android.net.Uri;
import android.os.Environment;

import com.synotra.anchor.config.CommonConfig;
import com.synotra.anchor.mine.component.MediaChooserConstants;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's folders on external storage and the names of the files written there:
 * <pre>
 * &lt;external&gt;/gonghui/                 getAppRootFile (CommonConfig.ROOT_DIR)
 * &lt;external&gt;/gonghui/gonghui_photo/   photos (CommonConfig.ROOT_P_DIR)
 * &lt;external&gt;/gonghui/gonghui_video/   videos (CommonConfig.ROOT_VC_DIR)
 * </pre>
 * Each folder is created when it is first asked for.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * Size in bytes; 0 for an empty path or a file that does not exist.
     */
    public static long getFileSize(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return 0;
        }
        // File.length() returns 0 for a missing file, so no exists() check is needed first.
        return new File(filePath).length();
    }

    /**
     * The app's root folder on external storage.
     */
    public static File getAppRootFile() {
        return makeDir(new File(Environment.getExternalStorageDirectory(), CommonConfig.ROOT_DIR));
    }

    /**
     * A new file name from the current time, e.g. "20240131_153005_123.jpg" for ".jpg".
     */
    public static String getNewFileName(String suffix) {
        // A new SimpleDateFormat is made on each call because that class is not thread-safe.
        // Locale.US keeps the digits ASCII whatever the device language. Two calls in the same
        // millisecond give the same name.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return time + suffix;
    }

    /**
     * A file URI for a new photo (MEDIA_TYPE_IMAGE, .jpg in the photo folder) or video
     * (MEDIA_TYPE_VIDEO, .mp4 in the video folder) for a capture app to write; null for any other
     * type.
     */
    public static Uri getOutputMediaFileUri(int type) {
        File dir = getMediaDir(type);
        if (dir == null) {
            return null;
        }
        // Only the video type gets .mp4; the image type takes CommonConfig.IMG_TAIL, and every
        // other type has already returned above.
        String suffix = type == MediaChooserConstants.MEDIA_TYPE_VIDEO ? ".mp4" : CommonConfig.IMG_TAIL;
        File file = new File(dir, getNewFileName(suffix));
        DebugLog.d(TAG, "output media file: " + file.getPath());
        return Uri.fromFile(file);
    }

    /**
     * The folder for a MediaChooserConstants media type, or null for an unknown type.
     */
    static File getMediaDir(int type) {
        switch (type) {
        case MediaChooserConstants.MEDIA_TYPE_IMAGE:
            return makeDir(new File(getAppRootFile(), CommonConfig.ROOT_P_DIR));
        case MediaChooserConstants.MEDIA_TYPE_VIDEO:
            return makeDir(new File(getAppRootFile(), CommonConfig.ROOT_VC_DIR));
        default:
            return null;
        }
    }

    private static File makeDir(File dir) {
        // mkdirs also creates missing parents. A failure is only logged and the File is still
        // returned, so callers can get a folder that does not exist.
        if (!dir.exists() && !dir.mkdirs()) {
            DebugLog.e(TAG, "cannot create " + dir.getPath());
        }
        return dir;
    }
}
