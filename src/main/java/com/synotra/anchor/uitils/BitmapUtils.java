/*
 * Three tools share the same aspect-ratio arithmetic. decodeFile reads only the bounds first, then
 * decodes again with an inSampleSize from calculateSampleSize, so it only gets near the target.
 * createScaledBitmap then draws a source rectangle (calculateSrcRect, the centred crop) into a
 * destination rectangle (calculateDstRect, the fitted size) on a new ARGB_8888 canvas.
 * BoxBlurFilter copies the pixels into two int arrays and runs blur over them twice per pass, once
 * along rows and once along columns.
 */
package com.synotra.anchor.uitils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Decoding a picture close to a target size, scaling it to that size, and blurring it (the blurred
 * header of the profile screen).
 */
public class BitmapUtils {

    /** Blur radius in pixels, the same across and down. */
    private static final int BLUR_RADIUS = 10;
    /** Three box passes come close to a Gaussian blur. */
    private static final int BLUR_ITERATIONS = 3;

    /**
     * How a picture meets a target size of another shape. CROP fills the whole target and cuts off
     * what sticks out, centred; FIT shows the whole picture inside the target, keeping its shape.
     */
    public enum ScalingLogic {
        CROP, FIT
    }

    /**
     * Decodes the file sampled down as far as the target size allows: for CROP both sides stay at
     * least as large as the target, for FIT at least one side does. Null when the file cannot be
     * decoded.
     */
    public static Bitmap decodeFile(String pathName, int dstWidth, int dstHeight,
            ScalingLogic scalingLogic) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call fills outWidth and outHeight without allocating
        // pixels. A missing or undecodable file leaves them non-positive, which returns null.
        BitmapFactory.decodeFile(pathName, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        // BitmapFactory uses the power of two at or below this value, so a computed 7 decodes at a
        // quarter of each side.
        options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight, dstWidth,
                dstHeight, scalingLogic);
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * A new bitmap scaled from the given one. For CROP it is exactly dstWidth x dstHeight, cut
     * from the centre of the source; for FIT it is the largest size of the source's shape that
     * fits in dstWidth x dstHeight. The source is left as it is.
     */
    public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight,
            ScalingLogic scalingLogic) {
        Rect srcRect = calculateSrcRect(unscaledBitmap.getWidth(), unscaledBitmap.getHeight(),
                dstWidth, dstHeight, scalingLogic);
        Rect dstRect = calculateDstRect(unscaledBitmap.getWidth(), unscaledBitmap.getHeight(),
                dstWidth, dstHeight, scalingLogic);
        // The output takes the destination rectangle's size, so for FIT one side can be smaller
        // than requested.
        Bitmap scaledBitmap = Bitmap.createBitmap(dstRect.width(), dstRect.height(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        // FILTER_BITMAP_FLAG smooths the sampling while the source rectangle is shrunk or
        // stretched into the destination.
        canvas.drawBitmap(unscaledBitmap, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaledBitmap;
    }

    /**
     * A blurred copy of the bitmap (box blur, BLUR_RADIUS across and down, BLUR_ITERATIONS
     * times) as a drawable. The given bitmap is left as it is.
     */
    public static Drawable BoxBlurFilter(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The two full-size buffers swap roles within each pass: in holds the picture, and out
        // holds its row blur, transposed.
        int[] in = new int[width * height];
        int[] out = new int[width * height];
        bitmap.getPixels(in, 0, width, 0, 0, width, height);
        for (int i = 0; i < BLUR_ITERATIONS; i++) {
            // Each pass blurs along rows and writes the result transposed, so the second call
            // blurs the columns and turns the picture back.
            blur(in, out, width, height, BLUR_RADIUS);
            blur(out, in, height, width, BLUR_RADIUS);
        }
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // After the last column pass the pixels are back in in, in row order, so setPixels uses
        // width as the stride.
        blurred.setPixels(in, 0, width, 0, 0, width, height);
        return new BitmapDrawable(Resources.getSystem(), blurred);
    }

    /**
     * Averages each pixel of every row over radius pixels either side (edges repeated) and writes
     * row y, column x of the input to row x, column y of the output.
     */
    private static void blur(int[] in, int[] out, int width, int height, int radius) {
        // window is the number of pixels averaged: 21 for a radius of 10.
        int window = radius * 2 + 1;
        for (int y = 0; y < height; y++) {
            int rowStart = y * width;
            int sumA = 0;
            int sumR = 0;
            int sumG = 0;
            int sumB = 0;
            // Seeds the running sums for x = 0 over -radius..radius. Indices below 0 clamp to the
            // first pixel, so at the left edge that pixel is counted radius + 1 times.
            for (int i = -radius; i <= radius; i++) {
                int pixel = in[rowStart + clamp(i, 0, width - 1)];
                sumA += (pixel >>> 24) & 0xff;
                sumR += (pixel >> 16) & 0xff;
                sumG += (pixel >> 8) & 0xff;
                sumB += pixel & 0xff;
            }
            for (int x = 0; x < width; x++) {
                // The index x * height + y transposes the picture: the output has width rows of
                // height pixels each.
                out[x * height + y] = (average(sumA, window) << 24) | (average(sumR, window) << 16)
                        | (average(sumG, window) << 8) | average(sumB, window);
                // Slides the window one step right by adding the pixel entering at x + radius + 1
                // and dropping the one leaving at x - radius, both clamped. Each output pixel
                // therefore costs the same work whatever the radius.
                int next = in[rowStart + clamp(x + radius + 1, 0, width - 1)];
                int last = in[rowStart + clamp(x - radius, 0, width - 1)];
                sumA += ((next >>> 24) & 0xff) - ((last >>> 24) & 0xff);
                sumR += ((next >> 16) & 0xff) - ((last >> 16) & 0xff);
                sumG += ((next >> 8) & 0xff) - ((last >> 8) & 0xff);
                sumB += (next & 0xff) - (last & 0xff);
            }
        }
    }

    /** Rounded, so repeated passes do not darken the picture. */
    private static int average(int sum, int count) {
        // Adding half the count rounds to nearest: a sum of 32 over a window of 21 gives (32 + 10)
        // / 21 = 2, where truncation would give 1.
        return (sum + count / 2) / count;
    }

    private static int clamp(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }

    /**
     * Both target sides must be positive, because a zero side makes the integer division below
     * throw.
     */
    private static int calculateSampleSize(int srcWidth, int srcHeight, int dstWidth,
            int dstHeight, ScalingLogic scalingLogic) {
        float srcAspect = (float) srcWidth / (float) srcHeight;
        float dstAspect = (float) dstWidth / (float) dstHeight;
        int sampleSize;
        // A wider source is bounded by its height when cropping and by its width when fitting.
        if ((scalingLogic == ScalingLogic.CROP) == (srcAspect > dstAspect)) {
            sampleSize = srcHeight / dstHeight;
        } else {
            sampleSize = srcWidth / dstWidth;
        }
        // Integer division gives 0 when the target is larger than the source; the floor of 1 then
        // decodes at full size.
        return Math.max(1, sampleSize);
    }

    private static Rect calculateSrcRect(int srcWidth, int srcHeight, int dstWidth,
            int dstHeight, ScalingLogic scalingLogic) {
        if (scalingLogic == ScalingLogic.CROP) {
            float srcAspect = (float) srcWidth / (float) srcHeight;
            float dstAspect = (float) dstWidth / (float) dstHeight;
            if (srcAspect > dstAspect) {
                // The source is relatively wider, so its full height is kept and its width is cut
                // to the target's shape: 4000x3000 into 400x400 keeps a 3000x3000 square starting
                // at x = 500.
                int cropWidth = Math.round(srcHeight * dstAspect);
                int left = (srcWidth - cropWidth) / 2;
                return new Rect(left, 0, left + cropWidth, srcHeight);
            } else {
                // Otherwise the full width is kept: 3000x4000 into 400x400 keeps a 3000x3000
                // square starting at y = 500.
                int cropHeight = Math.round(srcWidth / dstAspect);
                int top = (srcHeight - cropHeight) / 2;
                return new Rect(0, top, srcWidth, top + cropHeight);
            }
        }
        // FIT always draws the whole source.
        return new Rect(0, 0, srcWidth, srcHeight);
    }

    private static Rect calculateDstRect(int srcWidth, int srcHeight, int dstWidth,
            int dstHeight, ScalingLogic scalingLogic) {
        if (scalingLogic == ScalingLogic.FIT) {
            float srcAspect = (float) srcWidth / (float) srcHeight;
            float dstAspect = (float) dstWidth / (float) dstHeight;
            if (srcAspect > dstAspect) {
                // A relatively wider source fills the target width and takes its height from its
                // own shape: 4000x3000 into 400x400 gives 400x300. The max with 1 stops a very
                // flat picture from asking createBitmap for a zero height, which it rejects.
                return new Rect(0, 0, dstWidth, Math.max(1, Math.round(dstWidth / srcAspect)));
            } else {
                return new Rect(0, 0, Math.max(1, Math.round(dstHeight * srcAspect)), dstHeight);
            }
        }
        // CROP always fills the exact target size.
        return new Rect(0, 0, dstWidth, dstHeight);
    }
}
