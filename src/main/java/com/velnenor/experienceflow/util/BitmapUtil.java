package com.velnenor.experienceflow.util;

import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Helpers for decoding bitmaps.
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * Reads the image bounds from the stream and returns decode options whose inSampleSize is
     * the largest power of two that keeps the image at or above the requested size.
     *
     * @param is the stream to read the bounds from
     * @param reqWidth the requested width
     * @param reqHeight the requested height
     * @return the options for decoding the pixels from a new stream
     */
    public static BitmapFactory.Options getOption(InputStream is, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth
                && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return options;
    }
}
