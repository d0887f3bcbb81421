/*
 * Exposes image and text sharing to React Native JavaScript under the module name "Share". For an
 * image, shareFile downloads the URL over HTTP, decodes it into a Bitmap, and writes it as a JPEG
 * under a fixed folder on external storage. It then turns that file into a content or file Uri and
 * passes it to ShareHelper. Text skips the download and file steps and goes straight to
 * ShareHelper. The static helpers returnBitmap and getSdCardPath can be used without an instance.
 */
package com.huawei.commonshare;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import androidx.core.content.FileProvider;
import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;

import com.huawei.hilink.common.log.LogUtil;

public class ShareModule extends ReactContextBaseJavaModule {
    private static final String TAG = "ShareModule";

    /**
     * getName returns this value, and JavaScript looks the module up by it, so changing it breaks
     * the callers.
     */
    private static final String SHARE_CLASS = "Share";

    private static final String SHARE_IMAGE_TITLE = "Share Image";

    private static final String SHARE_TEXT_TITLE = "Share Text";

    /**
     * The name is fixed and has no extension, so each image share overwrites the same file.
     */
    private static final String SAVE_FILE_NAME = "share-save-file";

    /**
     * The FileProvider authority is the package name plus this suffix, so it must match the
     * authority of a provider declared for the app.
     */
    private static final String SUFFIX_PROVIDER = ".provider";

    private static final String FOLDER_NAME = "revoeye";

    /**
     * JPEG quality for Bitmap.compress
     */
    private static final int QUALITY = 80;

    public ShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return SHARE_CLASS;
    }

    @ReactMethod
    public void shareFile(String imageUrl) {
        // Empty input, a failed download and a failed save all return silently, and nothing is
        // reported back to JavaScript.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        Bitmap bitmap = returnBitmap(imageUrl);
        if (bitmap == null) {
            return;
        }
        File file = saveFile(bitmap, SAVE_FILE_NAME);
        // Recycling is done only after saveFile, because the JPEG bytes are already on disk and
        // the bitmap is not used again.
        bitmap.recycle();
        // saveFile returns null for a null bitmap, an empty name, or when the file cannot be written.
        if (file == null) {
            return;
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getCurrentActivity(),
                Objects.requireNonNull(getCurrentActivity())
                    .getPackageName() + SUFFIX_PROVIDER, file);
        } else {
            uri = Uri.fromFile(file);
        }

        ShareHelper.Params params = new ShareHelper.Params(getCurrentActivity());
        params.mType = "image/*";
        params.mUri = uri;
        params.mTitle = SHARE_IMAGE_TITLE;
        new ShareHelper(params).share();
    }

    @ReactMethod
    public void shareText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ShareHelper.Params params = new ShareHelper.Params(getCurrentActivity());
        params.mType = "text/plain";
        params.mText = text;
        params.mTitle = SHARE_TEXT_TITLE;
        new ShareHelper(params).share();
    }

    /**
     * bitmap by url
     *
     * @param url url
     * @return bitmap
     */
    public static Bitmap returnBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            URL fileUrl = new URL(url);
            // Only connections that are HttpURLConnection go on, which covers http and https. Any
            // other scheme leaves the bitmap null.
            if (fileUrl.openConnection() instanceof HttpURLConnection) {
                connection = (HttpURLConnection) fileUrl.openConnection();
                connection.setDoInput(true);
                connection.connect();
                inputStream = connection.getInputStream();
                // decodeStream returns null when the bytes are not a decodable image, and that
                // null is returned to the caller.
                bitmap = BitmapFactory.decodeStream(inputStream);
            }
        } catch (IOException e) {
            LogUtil.log(TAG, "Operator Fail");
        } finally {
            // The stream is closed before the connection is disconnected, and both steps are
            // skipped when the earlier steps never opened them.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (IOException e) {
                LogUtil.log(TAG, "returnBitmap inputStream is null");
            }
        }
        return bitmap;
    }

    /**
     * get sdcard path
     */
    public static String getSdCardPath() {
        File path = null;
        // Returns the canonical external storage path only when the storage state is
        // MEDIA_MOUNTED. It returns an empty string when storage is not mounted or the path cannot
        // be resolved.
        boolean sdCardExist = TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            path = Environment.getExternalStorageDirectory();
        }
        if (path != null) {
            try {
                return path.getCanonicalPath();
            } catch (IOException e) {
                LogUtil.log(TAG, "get path failed.");
                return "";
            }
        }
        return "";
    }

    /**
     * save the bitmap
     *
     * @param mBitmap bitmap
     * @param fileName jpg name
     * @return file
     */
    public File saveFile(Bitmap mBitmap, String fileName) {
        if (mBitmap == null || TextUtils.isEmpty(fileName)) {
            return null;
        }
        BufferedOutputStream outStream = null;
        // For example, with storage at /storage/emulated/0 the file becomes
        // /storage/emulated/0/revoeye/share-save-file.
        String path = getSdCardPath() + File.separator + FOLDER_NAME + File.separator;
        File folderFile = new File(path);
        File file = new File(path + fileName);
        //create folder
        if (folderFile.exists() || folderFile.mkdir()) {
            try {
                outStream = new BufferedOutputStream(new FileOutputStream(file));
                mBitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, outStream);
                outStream.flush();
            } catch (IOException e) {
                LogUtil.log(TAG, "SaveFile Fail");
                return null;
            } finally {
                // Closing in finally releases the stream both after a successful write and after
                // an IOException.
                closeStream(outStream);
            }
            return file;
        }
        return null;
    }

    private void closeStream(BufferedOutputStream outStream) {
        if (outStream != null) {
            try {
                outStream.close();
            } catch (IOException e) {
                LogUtil.log(TAG, "SaveFile Fail");
            }
        }
    }
}
