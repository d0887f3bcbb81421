package app.core;

import android.util.Log;

/**
 * Writes the record of an accepted key agreement request (its name, then its bodies) to the
 * debug log, one field a line.
 */
public final class RecordWriter {
    private static final String TAG = "RecordWriter";

    private RecordWriter() {
    }

    public static void write(String field) {
        Log.d(TAG, String.valueOf(field));
    }
}
