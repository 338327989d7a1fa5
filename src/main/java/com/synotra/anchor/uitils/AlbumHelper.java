package com.synotra.anchor.uitils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.synotra.anchor.config.CommonConfig;
import com.synotra.anchor.mine.component.MediaChooserConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Media helpers for the upload screen, one instance for the app. init must be called before use;
 * it keeps the application context, which content:// paths are opened through.
 */
public class AlbumHelper {

    private static final String TAG = "AlbumHelper";
    private static final int JPEG_QUALITY = 80;
    private static AlbumHelper instance;

    private Context context;

    private AlbumHelper() {
    }

    /**
     * Synchronized so that two threads racing on the first call still end up sharing one instance.
     */
    public static synchronized AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        // Only the first context is kept, and as its application context, so no activity is held
        // beyond its life.
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
    }

    /**
     * Takes a frame of the video (MediaMetadataRetriever.getFrameAtTime()) and writes it as a
     * JPEG into the app's photo folder. Returns that file's path, or null when the video cannot be
     * read (an empty path included) or the picture cannot be written.
     */
    public String getFirstFrameOfVideo(String videoPath) {
        if (StringUtils.isEmpty(videoPath)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame = null;
        try {
            if (videoPath.startsWith("content://")) {
                retriever.setDataSource(context, Uri.parse(videoPath));
            } else {
                retriever.setDataSource(videoPath);
            }
            frame = retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            DebugLog.e(TAG, "cannot read video " + videoPath + ": " + e.getMessage());
        } finally {
            // The retriever is released on every path before the frame is written, since only the
            // bitmap is needed from here on.
            try {
                retriever.release();
            } catch (IOException e) {
                DebugLog.e(TAG, "release: " + e.getMessage());
            }
        }
        if (frame == null) {
            DebugLog.e(TAG, "no frame in video " + videoPath);
            return null;
        }

        File imageFile = new File(FileUtils.getMediaDir(MediaChooserConstants.MEDIA_TYPE_IMAGE),
                FileUtils.getNewFileName(CommonConfig.IMG_TAIL));
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(imageFile);
            if (!frame.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                DebugLog.e(TAG, "cannot encode frame of " + videoPath);
                return null;
            }
            out.flush();
            return imageFile.getPath();
        } catch (IOException e) {
            DebugLog.e(TAG, "cannot write " + imageFile.getPath() + ": " + e.getMessage());
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    DebugLog.e(TAG, "close: " + e.getMessage());
                }
            }
            // The frame is recycled on every exit, the encode failure included, so only the
            // written file outlives this call.
            frame.recycle();
        }
    }
}
