package com.velnenor.experienceflow.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers for files and streams.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * Closes the stream, ignoring null and errors on close.
     *
     * @param is the stream, may be null
     */
    public static void closeStream(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                // The result has already been read.
            }
        }
    }
}
