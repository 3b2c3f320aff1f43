/*
 * Tests, under Robolectric with native graphics, that the image-loading task reports either a
 * decoded bitmap's size or that the image is not available, through its listener. Each test builds
 * a task for a file URI, runs it, then drains the main looper so the listener callbacks run before
 * the assertions. mResult is shared by the listener and the assertions and holds "WxH" or "not
 * available".
 */
package com.velnenor.experienceflow.wallpaper.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoadImageFromContentResolverAsyncTaskTest {

    /**
     * Stays null until a callback runs, which the cancellation test relies on.
     */
    private String mResult;

    private final LoadImageFromContentResolverAsyncTask.LoadImageFromContentResolverRunnableListener
            mListener = new LoadImageFromContentResolverAsyncTask
                    .LoadImageFromContentResolverRunnableListener() {
        @Override
        public void onFileLoaded(Bitmap bitmap) {
            mResult = bitmap.getWidth() + "x" + bitmap.getHeight();
        }

        @Override
        public void onFileNotAvaliable() {
            mResult = "not available";
        }
    };

    private String load(File file) throws Exception {
        LoadImageFromContentResolverAsyncTask task = new LoadImageFromContentResolverAsyncTask(
                RuntimeEnvironment.getApplication(), Uri.fromFile(file), mListener);
        // get() waits for the background work, and the idle call then runs callbacks posted to the
        // main looper; without it mResult could still hold an old value.
        task.execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        return mResult;
    }

    private File write(String name, byte[] data) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    @Test
    public void largeImageIsLoadedScaledDownToTheDisplay() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // 1400/4=350 and 2000/4=500 both stay at or above the 320x470 display, so a quarter-size
        // result is expected.
        Bitmap.createBitmap(1400, 2000, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, png);
        // The display is 320x470: a sample size of 8 would give 175x250.
        assertEquals("350x500", load(write("big.png", png.toByteArray())));
    }

    @Test
    public void missingOrUndecodableFileIsNotAvailable() throws Exception {
        assertEquals("not available", load(new File("/no/such/file.png")));
        // Cleared so the second assertion cannot pass on the value left by the first load.
        mResult = null;
        assertEquals("not available", load(write("text.png", "no image".getBytes())));
    }

    @Test
    public void cancelledTaskCallsNeitherCallback() {
        LoadImageFromContentResolverAsyncTask task = new LoadImageFromContentResolverAsyncTask(
                RuntimeEnvironment.getApplication(), Uri.fromFile(new File("/x")), mListener);
        // Cancelled before execute, so neither onFileLoaded nor onFileNotAvaliable may set
        // mResult.
        task.cancel(false);
        task.execute();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(mResult);
    }

    /**
     * The constructor must refuse a null listener with a NullPointerException.
     */
    @Test(expected = NullPointerException.class)
    public void nullListenerIsRefused() {
        new LoadImageFromContentResolverAsyncTask(
                RuntimeEnvironment.getApplication(), Uri.EMPTY, null);
    }
}
