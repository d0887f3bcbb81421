package app.core;

import java.io.File;

/**
 * File helpers of the account SDK.
 */
public final class PreferenceUtil {
    private PreferenceUtil() {
    }

    /**
     * Deletes the file if it is there; a missing file or a failed delete is not an error.
     */
    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }
}
