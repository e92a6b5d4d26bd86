/*
 * Reads an input stream to its end as UTF-8 text in one call, and closes the stream whether
 * reading succeeds or fails.
 */
package org.jalvivik.tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public final class FileUtils {

    private FileUtils() {}

    /**
     * Reads the whole stream as UTF-8 text, and closes it.
     */
    public static String read(final InputStream in) throws IOException {
        // A null stream is refused with IllegalArgumentException before any reader is wrapped
        // around it.
        Util.guardNotNull(in);
        final Reader reader = new InputStreamReader(in, "UTF-8");
        try {
            final StringBuilder result = new StringBuilder();
            final char[] buffer = new char[4096];
            int count;
            // read gives -1 only at end of stream, and each pass appends at most 4096 chars, so a
            // 10000-char input takes at least three passes: 4096, 4096 and 1808.
            while ((count = reader.read(buffer)) != -1) {
                result.append(buffer, 0, count);
            }
            return result.toString();
        } finally {
            // Closing the reader also closes the wrapped stream.
            reader.close();
        }
    }
}
