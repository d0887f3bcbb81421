/*
 * Resolves a canonical path to the app's cache directory. It prefers external cache when storage
 * is mounted and otherwise uses internal cache, creating the directory if it is absent. An empty
 * string means a null context or an I/O failure.
 */
package app.core;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class CacheDirs {
	private static final String TAG = CacheDirs.class.getSimpleName();

	private CacheDirs() {
	}

	public static String getCacheDirPath(Context context) {
		if (context == null) {
			return "";
		}
		String path = "";
		try {
			File cacheDir;
			// The external cache directory can be null even while storage reports mounted, so both
			// checks guard it.
			if (TextUtils.equals(Environment.MEDIA_MOUNTED, Environment.getExternalStorageState()) && (context.getApplicationContext().getExternalCacheDir() != null)) {
				cacheDir = context.getApplicationContext().getExternalCacheDir().getCanonicalFile();
			} else {
				cacheDir = context.getApplicationContext().getCacheDir().getCanonicalFile();
			}
			boolean exists = cacheDir.exists();
			if (!exists && cacheDir.mkdirs()) {
				AppLogger.infoLog(TAG, "mkdirs success");
			} else {
				AppLogger.infoLog(TAG, "cacheDir.exists() = ", exists);
			}
			path = cacheDir.getCanonicalPath();
		} catch (IOException e) {
			AppLogger.errorLog(TAG, "get cacheDir error");
		}
		return path;
	}
}
