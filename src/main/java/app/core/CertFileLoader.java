package app.core;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Opens the updated root CA key store kept in the app's files, where one has been stored.
 */
public final class CertFileLoader {
    static final String FILE_NAME = "hmsrootcas.bks";

    private CertFileLoader() {
    }

    static File getFile(Context context) {
        return new File(context.getFilesDir(), FILE_NAME);
    }

    /**
     * The stored key store, or null when there is none (the caller then uses the asset).
     */
    public static InputStream load(Context context) {
        File file = getFile(context);
        if (!file.isFile() || file.length() == 0) {
            return null;
        }
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
