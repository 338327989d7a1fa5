package com.synotra.anchor.uitils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Decodes image files at reduced sample sizes and writes re-encoded JPEG copies; the width and
 * height held here are not read by the static methods.
 */
public class ImageResizer {

    private static final String TAG = "ImageResizer";
    protected int mImageWidth;
    protected int mImageHeight;

    public ImageResizer(Context context, int imageWidth, int imageHeight) {
        setImageSize(imageWidth, imageHeight);
    }

    public ImageResizer(Context context, int imageSize) {
        setImageSize(imageSize);
    }

    public void setImageSize(int width, int height) {
        mImageWidth = width;
        mImageHeight = height;
    }

    public void setImageSize(int size) {
        setImageSize(size, size);
    }

    /**
     * Two-pass decode: the first pass only reads the dimensions, the second decodes the pixels at
     * the computed sample size.
     */
    private static Bitmap decodeSampledBitmapFromFile(String filename,
            int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);
        // Only the width matters here: reqWidth and reqHeight just decide whether sampling happens
        // at all.
        options.inSampleSize = calculateInSampleSizeSS(options, reqWidth, reqHeight);
        // Must be cleared, or the second decode would again return no bitmap.
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];
        return BitmapFactory.decodeFile(filename, options);
    }

    public static boolean mayCompressed(String filePath) {
        long originFileLength = FileUtils.getFileSize(filePath);
        L.d(TAG, "origin file length:" + originFileLength);
        // True only for files larger than 500 * 1024 = 512000 bytes.
        return originFileLength > 500 * 1024;
    }

    /**
     * The compressed copy's path; the original path when the file cannot be decoded or the copy
     * cannot be created.
     */
    public static String getCompressedFilePath(String filePath) {
        long beginTime = System.currentTimeMillis();
        String tempCompressedFilePath = FileUtils.getAppRootFile()
                + File.separator + FileUtils.getNewFileName(".jpg");
        L.d(TAG, "tempCompressedFilePath:" + tempCompressedFilePath);
        Bitmap tempBitmap = decodeSampledBitmapFromFile(filePath, 1024, 768);
        if (tempBitmap == null) {
            return filePath;
        }
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality = 80;
        OutputStream stream;
        try {
            stream = new FileOutputStream(tempCompressedFilePath);
            boolean isCompressed = tempBitmap.compress(format, quality, stream);
            L.d(TAG,
                    "isCompressed:" + isCompressed + ":compressed file length:"
                            + FileUtils.getFileSize(tempCompressedFilePath));
            L.d(TAG, "compressed time:" + (System.currentTimeMillis() - beginTime));
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            tempCompressedFilePath = filePath;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Recycled on every path, since only the written file is used after this method.
            if (!tempBitmap.isRecycled()) {
                tempBitmap.recycle();
            }
        }
        return tempCompressedFilePath;
    }

    /**
     * Sample size is always a power of two. Example: 4000x3000 with 1024x768 requested gives 2
     * from the halving loop, then 6000000 pixels against a cap of 1572864 gives 4, then 8.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        L.d(TAG, "origin:" + width + "X" + height);
        // Calculate the largest inSampleSize value that is a power of 2 and
        // keeps both
        // height and width larger than the requested height and width.
        if (height > reqHeight || width > reqWidth) {

            // Stops as soon as one more halving would bring either side to or below the request.
            while ((height / 2 / inSampleSize) > reqHeight
                    && (width / 2 / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }

            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into memory. So we should be more
            // aggressive with sample down the image (=larger inSampleSize)
            long totalPixels = (height * width) / inSampleSize;

            // Anything more than 2x the requested pixels we'll sample down
            // further
            final long totalReqPixelsCap = reqWidth * reqHeight * 2;
            while (totalPixels > totalReqPixelsCap) {
                totalPixels /= 2;
                inSampleSize *= 2;
            }
        }
        L.d(TAG, "inSampleSize result:" + inSampleSize);
        return inSampleSize;
    }

    /**
     * Steps by 1, not by powers of two, and looks at width only. Example: a width of 4500 gives 3
     * (4500, 2250, then 1500).
     */
    public static int calculateInSampleSizeSS(BitmapFactory.Options options,
            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        L.d(TAG, "origin:" + width + "X" + height);
        if (height > reqHeight || width > reqWidth) {

            // Increase the sample size step by step until the sampled width
            // is no more than 2000 pixels
            final int needWidth = 2000;
            // A 1000x5000 image still gets 1, because its width is already within 2000.
            while ((width / inSampleSize) > needWidth) {
                inSampleSize += 1;
            }
        }
        L.d(TAG, "inSampleSize result:" + inSampleSize);
        return inSampleSize;
    }

}
