package app.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.huawei.hilink.common.log.LogUtil;

import java.io.File;

/**
 * Turns a file the app shares into the content URI other apps may read, through the app's file
 * provider ("<package>.provider").
 */
public class FileShareHelper {
    private static final String TAG = "FileShareHelper";

    private static final String SUFFIX_PROVIDER = ".provider";

    public Context context;

    /**
     * The content URI of the file at that path, or "" when the path is empty or the provider does
     * not serve that place.
     */
    public static String getShareUri(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return "";
        }
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + SUFFIX_PROVIDER, new File(path))
                    .toString();
        } catch (IllegalArgumentException e) {
            LogUtil.w(TAG, "the file provider does not serve this file");
            return "";
        }
    }
}
