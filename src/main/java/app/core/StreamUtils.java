package app.core;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Character stream helpers.
 */
public final class StreamUtils {
    private StreamUtils() {
    }

    /**
     * Copies everything the reader gives to the writer through the buffer; returns the number of
     * characters copied. Neither stream is closed.
     */
    public static long copy(Reader reader, Writer writer, char[] buffer) throws IOException {
        long count = 0;
        int read;
        while ((read = reader.read(buffer)) != -1) {
            writer.write(buffer, 0, read);
            count += read;
        }
        return count;
    }
}
