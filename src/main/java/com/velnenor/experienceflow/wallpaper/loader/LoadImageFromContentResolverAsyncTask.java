/*
 * Loads an image from a content Uri on a background thread, sized for the device's full display,
 * and hands the result to a listener. The constructor records the real screen size. doInBackground
 * opens the Uri twice: first to compute decode options from that size with BitmapUtil.getOption,
 * then to decode the bitmap with those options. onPostExecute reports success or failure unless
 * the task was cancelled.
 */
package com.velnenor.experienceflow.wallpaper.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.velnenor.experienceflow.util.BitmapUtil;
import com.velnenor.experienceflow.util.FileUtil;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * The AsyncTask for loading an image from a Uri.
 */
public class LoadImageFromContentResolverAsyncTask extends AsyncTask<Void, Void, Bitmap> {

    private final Uri mWallpaperUri;

    private final Context mContext;

    private final LoadImageFromContentResolverRunnableListener mListener;

    /**
     * Target size is the physical display resolution from getRealSize, not the app window, so a
     * 1080x2400 screen requests 1080x2400 even with system bars shown.
     */
    private int mReqWidth;

    private int mReqHeight;

    /**
     * A listener interface for the LoadImageFromContentResolverAsyncTask.
     */
    public interface LoadImageFromContentResolverRunnableListener {
        /**
         * Triggered when the async task has finished successfully.
         * @param bitmap The loaded bitmap.
         */
        void onFileLoaded(Bitmap bitmap);

        /**
         * Triggered when the async task has finished with failure.
         */
        void onFileNotAvaliable();
    }

    /**
     * The constructor.
     *
     * @param context
     *            the context
     * @param uri
     *            the uri
     * @param listener
     *            the {@link LoadImageFromContentResolverRunnableListener} for the callback.
     */
    public LoadImageFromContentResolverAsyncTask(Context context, Uri uri,
            final LoadImageFromContentResolverRunnableListener listener) {
        // Checking the listener here lets onPostExecute call it without a null check; context and
        // uri are not checked.
        if (listener == null) {
            throw new NullPointerException(
                    "LoadImageFromContentResolverRunnableListener listener cannot be null.");
        }
        mContext = context;
        mWallpaperUri = uri;
        mListener = listener;

        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Point displaySize = new Point();
        Display display = windowManager.getDefaultDisplay();
        display.getRealSize(displaySize);
        mReqWidth = displaySize.x;
        mReqHeight = displaySize.y;
    }

    @Override
    protected Bitmap doInBackground(Void... unused) {
        Bitmap bitmap = null;
        // A task cancelled before it starts returns null without touching the content resolver.
        if (!isCancelled()) {
            BitmapFactory.Options options = null;
            InputStream is = null;
            try {
                is = mContext.getContentResolver()
                        .openInputStream(mWallpaperUri);
                if (is != null) {
                    // Options stay null when the stream is missing or cannot be opened, which
                    // skips the decode pass below.
                    options = BitmapUtil.getOption(is, mReqWidth, mReqHeight);
                }
            } catch (FileNotFoundException e) {
                Log.w("ExperienceFlow2", "File not found. ", e);
            } finally {
                FileUtil.closeStream(is);
            }

            if (options != null) {
                try {
                    // Since the InputStream is already used we have to open a new one after a
                    // read.
                    is = mContext.getContentResolver()
                            .openInputStream(mWallpaperUri);
                    if (is != null) {
                        // decodeStream returns null for data it cannot decode, which ends up as
                        // the failure callback.
                        bitmap = BitmapFactory.decodeStream(is, null, options);
                    }
                } catch (FileNotFoundException e) {
                    Log.w("ExperienceFlow2", "File not found. ", e);
                } finally {
                    FileUtil.closeStream(is);
                }
            }
        }
        return bitmap;
    }


    @Override
    protected void onPostExecute(Bitmap result) {
        // A cancelled task calls neither listener method, even if a bitmap was decoded.
        if (!isCancelled()) {
            if (result != null) {
                mListener.onFileLoaded(result);
            } else {
                // A null result covers a missing file, a null stream or undecodable data alike.
                mListener.onFileNotAvaliable();
            }
        }
    }
}
