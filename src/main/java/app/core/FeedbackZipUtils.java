/*
 * Static helpers for a feedback flow that pack files or stream-backed items into a flat zip
 * archive and encrypt that archive in 1024-byte chunks into a file under the app's external files
 * directory. buildCipherParams wraps a key, a Base64 IV and a configured padding type into JSON
 * and then encrypts it, and generateIv supplies the 16-byte IVs these methods take. Other helpers
 * turn content, document and file URIs into filesystem paths, open URI streams, and collect device
 * ids linked to a stored master id. UI helpers reuse a single toast, hide the soft keyboard and
 * drop repeated clicks. The static fields lastClickTime and lastToast are shared by every caller
 * in the process.
 */
package app.core;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.database.service.DbDevice;
import com.huawei.hilink.database.table.Device;
import com.huawei.hilink.feedback.bean.WaitingZipFileInfo;
import com.huawei.hilink.feedback.ui.filechoose.ui.LocalAlbumDetail;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackZipUtils {
    private static final String LOG_TAG = FeedbackZipUtils.class.getSimpleName();
    /**
     * Time in milliseconds of the last click that isFastClick accepted. Rejected clicks never
     * update it, so a run of quick taps cannot keep extending the window.
     */
    private static long lastClickTime = 0L;
    /**
     * Built once from the first context given to showToast and reused after that, so a new message
     * replaces the toast on screen instead of queueing another one.
     */
    private static Toast lastToast = null;

    /**
     * The class has only static members, so a private constructor stops it from being
     * instantiated.
     */
    private FeedbackZipUtils() {
    }

    /**
     * Returns true only if every file became an entry. On the first failing file it returns false,
     * and try-with-resources still closes the archive, so zipFile is left on disk holding the
     * entries written before the failure.
     */
    public static boolean zipFiles(File[] files, File zipFile) {
        if (files == null || zipFile == null || files.length == 0) {
            AppLogger.warnLog(LOG_TAG, "input file is null");
            return false;
        }

        // This one buffer is shared by all entries, so each read copies at most 1024 bytes.
        byte[] buffers = new byte[1024]; // Buffered input stream, which defines the access memory of the buffer
        try (OutputStream zipOutputStream = new FileOutputStream(zipFile); // Create a data stream for writing buffered output bytes.
             ZipOutputStream zip = new ZipOutputStream(zipOutputStream)) {
            // Iterate through all files for zipping
            for (File file : files) {
                // Add a file to the zip
                if (!addFileToZip(file, buffers, zip)) {
                    return false;
                }
            }
        } catch (IOException exception) {
            // Catches errors from creating or closing the archive. Errors inside a single entry
            // are handled in addFileToZip and reported as false.
            AppLogger.errorLog(LOG_TAG, "zip files error");
            return false;
        }

        return true;
    }

    /**
     * Entries are named only by file.getName(), so folder structure is lost. Two files with the
     * same name in different folders collide, ZipOutputStream throws ZipException (an IOException)
     * on the second, and the call returns false.
     */
    private static boolean addFileToZip(File file, byte[] buffers, ZipOutputStream zip) {
        if (file == null) {
            return false;
        }
        AppLogger.infoLog(LOG_TAG, "ready write to OutputStream");
        try (InputStream inputStream = new FileInputStream(file);
             BufferedInputStream buffer = new BufferedInputStream(inputStream)) {
            // No closeEntry call is made: the next putNextEntry, or closing the ZipOutputStream,
            // closes the current entry.
            zip.putNextEntry(new ZipEntry(file.getName())); // Create a new ZIP entry and positions the stream to the start of the entry data
            int length;
            // Read the buffer until finish reading, then write the read buffer data into the zipOutputStream
            while ((length = buffer.read(buffers)) > 0) {
                zip.write(buffers, 0, length);
            }
        } catch (IOException e) {
            AppLogger.errorLog(LOG_TAG, "Invalid file");
            return false;
        }
        return true;
    }

    /**
     * Same copy loop as zipFiles, but the bytes come from each item's own input stream and the
     * entry name comes from getFileName. A null or empty list returns false before zipFile is
     * created.
     */
    public static boolean zipWaitingFiles(List<WaitingZipFileInfo> fileInfoList, File zipFile) {
        if (fileInfoList == null || fileInfoList.isEmpty() || zipFile == null) {
            AppLogger.warnLog(LOG_TAG, "parameter is wrong");
            return false;
        }
        byte[] buffer = new byte[1024];
        try (OutputStream zipOutputStream = new FileOutputStream(zipFile);
             ZipOutputStream zipOut = new ZipOutputStream(zipOutputStream)) {
            for (WaitingZipFileInfo fileInfo : fileInfoList) {
                if (!addWaitingInfoToZip(fileInfo, buffer, zipOut)) {
                    return false;
                }
            }
        } catch (IOException exception) {
            AppLogger.errorLog(LOG_TAG, "zip files error from uri");
            return false;
        }
        return true;
    }

    /**
     * The stream returned by getInputStream is closed here by try-with-resources, so each item's
     * stream is read at most once. A null item returns false, and zipWaitingFiles then stops.
     */
    private static boolean addWaitingInfoToZip(WaitingZipFileInfo waitingZipFileInfo, byte[] buffers, ZipOutputStream zip) {
        if (waitingZipFileInfo == null) {
            return false;
        }

        AppLogger.infoLog(LOG_TAG, "ready write from uri");

        try (InputStream inputStream = waitingZipFileInfo.getInputStream();
             BufferedInputStream oriStream = new BufferedInputStream(inputStream)) {
            zip.putNextEntry(new ZipEntry(waitingZipFileInfo.getFileName()));
            int length;
            while ((length = oriStream.read(buffers)) > 0) {
                zip.write(buffers, 0, length);
            }
        } catch (IOException exception) {
            AppLogger.errorLog(LOG_TAG, "Invalid file");
            return false;
        }

        return true;
    }

    /**
     * Tries the delete at most twice and stops at the first success. If both attempts fail it only
     * logs, so callers are not told the file remains. A null or missing file does nothing.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }

        final int deleteTime = 2;

        for (int i = 0; i < deleteTime; i++) {
            if (file.delete()) {
                AppLogger.infoLog(LOG_TAG, "delete success!");
                return;
            }
            AppLogger.warnLog(LOG_TAG, "delete failed!");
        }
    }

    public static void showToast(Context context, final String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // The first call builds the toast with this context. Later calls only change the text and
        // duration of that same instance before showing it again.
        if (lastToast == null) {
            lastToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        } else {
            lastToast.setText(text);
            lastToast.setDuration(Toast.LENGTH_LONG);
        }
        lastToast.show();
    }

    public static void hideInputMethod(Activity activity) {
        if (activity == null) {
            return;
        }

        // getSystemService returns Object, so the instanceof check covers a null or unexpected
        // service before the cast.
        Object serviceObject = activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!(serviceObject instanceof InputMethodManager)) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) serviceObject;

        // Hiding needs a window token, which comes from the focused view. If no view has focus,
        // the keyboard is left as it is.
        View currentFocusView = activity.getCurrentFocus();
        if (currentFocusView == null) {
            return;
        }

        // With HIDE_NOT_ALWAYS the keyboard stays open if it was shown with SHOW_FORCED.
        inputMethodManager.hideSoftInputFromWindow(currentFocusView.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static boolean isFastClick() {
        final int clickInterval = 800;
        long currentTime = System.currentTimeMillis();
        // Example: a click accepted at 10000 ms followed by one at 10500 gives 500 < 800, so it
        // counts as fast and lastClickTime stays 10000. A click at 10800 gives 800, which is not
        // below 800, so it is accepted and stored. Math.abs also treats a clock that moved back by
        // less than 800 ms as fast.
        if (Math.abs(currentTime - lastClickTime) < clickInterval) {
            return true;
        } else {
            lastClickTime = currentTime;
            return false;
        }
    }

    public static void openAttachChooser(Activity activity) {
        if (activity == null) {
            return;
        }
        AppLogger.infoLog(LOG_TAG, "come to attach file");
        // The chosen attachment comes back in this activity's onActivityResult with request code
        // 2.
        final int requestCode = 2;
        Intent intent = new Intent(activity, LocalAlbumDetail.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * get log zip file absolute path
     *
     * @param filePath file path
     * @return the log zip file absolute path
     */
    public static String findLogZipPath(final String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }

        File directory = null;
        String directoryPath = "";
        try {
            // getCanonicalFile resolves "." and ".." segments and symbolic links. If it throws,
            // directory stays null and the method returns "".
            directory = new File(filePath).getCanonicalFile();
            directoryPath = directory.getCanonicalPath();
        } catch (IOException exception) {
            AppLogger.errorLog(LOG_TAG, "get dir path failure");
        }

        if (directory == null) {
            return "";
        }

        // list() returns null when the path is not a directory or cannot be read, and that case
        // gives "".
        String[] names = directory.list();
        if (names == null) {
            return "";
        }
        String zipFilePath = "";
        // When several names end with the suffix, the last one in list order is kept. That order
        // is not specified, so which match is returned is not fixed.
        for (String name : names) {
            if (!TextUtils.isEmpty(name) && name.endsWith("SmartRouterLog.zip")) {
                zipFilePath = directoryPath + File.separator + name;
            }
        }
        return zipFilePath;
    }

    /**
     * encrypt file
     *
     * @param file zip file
     * @param key encryption key
     * @param iv iv
     * @param destPath destPath
     */
    public static void encryptFile(File file, String key, byte[] iv, String destPath) {
        if (iv == null) {
            AppLogger.warnLog(LOG_TAG, "input content is error!");
            return;
        }
        if (TextUtils.isEmpty(destPath) || !isInExternalFilesDir(destPath)) {
            AppLogger.warnLog(LOG_TAG, "input content is error!");
            return;
        }
        // file is dereferenced here without a null check, so callers must pass a non-null file
        // whose name ends in ".zip".
        if (TextUtils.isEmpty(key) || !file.getName().endsWith(".zip")) {
            AppLogger.warnLog(LOG_TAG, "input info is error!");
            return;
        }
        String newKey;
        // Adds the "AESV2" prefix only when it is missing, so it is never doubled. For example,
        // "abc" becomes "AESV2abc" and "AESV2abc" stays the same.
        if (!key.startsWith("AESV2")) {
            newKey = "AESV2" + key;
        } else {
            newKey = key;
        }
        byte[] bytes = new byte[1024];
        File rptFile = null;
        try {
            rptFile = new File(destPath).getCanonicalFile();
            // The destination's parent folder must exist, or be created, before FileOutputStream
            // can open the file.
            if (rptFile == null || !createParentDirs(rptFile)) {
                AppLogger.warnLog(LOG_TAG, "create folder error, stop");
                return;
            }
        } catch (IOException exception) {
            AppLogger.errorLog(LOG_TAG, "Invalid file!");
        }
        try (InputStream inputStream = new FileInputStream(file); OutputStream outputStream = new FileOutputStream(rptFile)) {
            int len;
            // Each chunk of up to 1024 bytes is encrypted on its own with the same key and IV, and
            // the ciphertexts are written one after another. A 2500-byte zip is sent as chunks of
            // 1024, 1024 and 452 bytes. A chunk whose encryption returns null is left out of the
            // output.
            while ((len = inputStream.read(bytes)) > 0) {
                byte[] encrypted = FeedbackLogAesUtil.encryptWithAes(bytes, len, newKey, iv);
                if (encrypted != null) {
                    outputStream.write(encrypted, 0, encrypted.length);
                }
            }
        } catch (IOException exception) {
            AppLogger.errorLog(LOG_TAG, "write stream failed!");
            // On a read or write error the partly written output is removed through deleteFile.
            deleteFile(rptFile);
        }
    }

    /**
     * Returns true when the parent path already exists or mkdirs creates it along with any missing
     * ancestors. It returns false when mkdirs fails or a SecurityException is thrown.
     */
    private static boolean createParentDirs(File file) {
        try {
            File parent = file.getParentFile();
            if (parent.exists()) {
                AppLogger.infoLog(LOG_TAG, "file has exists");
                return true;
            }

            if (!parent.mkdirs()) {
                AppLogger.warnLog(LOG_TAG, "create path failure");
                return false;
            }
            return true;
        } catch (SecurityException exception) {
            AppLogger.errorLog(LOG_TAG, "creat file failed");
            return false;
        }
    }

    private static String getPathFromDocumentUri(Uri uri, Context context) {
        // Downloaded files
        if (uri != null && "com.android.providers.downloads.documents".equals(uri.getAuthority())) {
            // Get the document id
            String header = DocumentsContract.getDocumentId(uri);
            try {
                long contentUriPrefixesToDecode = Long.parseLong(header);
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                        contentUriPrefixesToDecode);
                return queryFilePath(context, contentUri, null, null);
            } catch (NumberFormatException exception) {
                AppLogger.errorLog(LOG_TAG, "parse string failed");
                return "";
            }
        }

        // Get the content type
        String type = DocumentsContract.getDocumentId(uri);
        String[] splits = type.split(":");
        if (splits.length <= 1) {
            return "";
        }

        if (uri != null && "com.android.externalstorage.documents".equals(uri.getAuthority())) {
            // For example, "primary:Download/a.txt" becomes the EXTERNAL_STORAGE path followed by
            // "/Download/a.txt".
            if ("primary".equalsIgnoreCase(splits[0]) && !TextUtils.isEmpty(System.getenv("EXTERNAL_STORAGE"))) {
                return System.getenv("EXTERNAL_STORAGE") + File.separator + splits[1];
            }
            if (!TextUtils.isEmpty(getExternalStoragePath(context))) {
                // For other volumes the volume part (splits[0]) is not used, and splits[1] is
                // appended to the storage path.
                return getExternalStoragePath(context) + File.separator + splits[1];
            } else {
                return "";
            }
        }
        // For example, the id "image:35" selects the images table and queries the row whose _id is
        // "35". Images.Media._ID is the shared "_id" column name, so the same selection also works
        // for the video and audio tables.
        if (uri != null && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // Get the type and judge according to the type
            Uri contentUri;
            if ("image".equals(splits[0])) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(splits[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(splits[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                contentUri = null;
            }
            // Get the actual path
            if (contentUri != null) {
                String path = MediaStore.Images.Media._ID + "=?";
                String[] selectArgs = new String[]{splits[1]};
                return queryFilePath(context, contentUri, path, selectArgs);
            } else {
                AppLogger.warnLog(LOG_TAG, "uri is null or Args wrong");
            }
        } else {
            AppLogger.warnLog(LOG_TAG, "uri not valid");
        }
        return "";
    }

    /**
     * Get the actual path according to the URI value returned after the system is selected.
     *
     * @param uri     uri
     * @param context context
     * @return path
     */
    public static String getPathFromUri(Uri uri, Context context) {
        String path = "";
        if (uri == null || context == null) {
            return path;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && DocumentsContract.isDocumentUri(context, uri)) {
            // If it is a document type uri, process it through document id
            path = getPathFromDocumentUri(uri, context);
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = queryFilePath(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        }
        return path;
    }

    /**
     * Asks only for the MediaStore DATA column and returns what the built ProviderQuery reports.
     * The projection and selection arguments are passed as copies, so the caller's arrays cannot
     * change the query.
     */
    private static String queryFilePath(Context context, Uri uri, @Nullable String selection,
        @Nullable String[] selectionArgs) {
        if (context == null || uri == null) {
            AppLogger.warnLog(LOG_TAG, "context or uri is null");
            return "";
        }
        final String[] imageDetail = new String[] { MediaStore.Images.Media.DATA };
        ProviderQuery.Builder builder = new ProviderQuery.Builder(context, uri);
        builder.projection = Arrays.copyOf(imageDetail, imageDetail.length);
        builder.selection = selection;
        if (selectionArgs != null) {
            builder.selectionArgs = Arrays.copyOf(selectionArgs, selectionArgs.length);
        }
        return builder.build().getValue();
    }

    /**
     * Obtain the storage card path of the mobile phone
     *
     * @param context context
     * @return external storage path
     */
    private static String getExternalStoragePath(Context context) {
        if (context == null) {
            AppLogger.infoLog(LOG_TAG, "context is null");
        }

        // Obtain all environment variables
        Map<String, String> environmentDetails = System.getenv();
        if (environmentDetails == null || environmentDetails.entrySet() == null) {
            return "";
        }

        String externalStoragePath = "";
        String secondaryExternalStoragePath = "";
        boolean hasSecondaryExternalStoragePath = false;

        // Start traversing the map, find the secondary storage card and physical storage card
        for (Map.Entry<String, String> entry : environmentDetails.entrySet()) {
            String value = entry.getValue();
            String key = entry.getKey();

            switch (key) {
                case "SECONDARY_STORAGE":
                    secondaryExternalStoragePath = value;
                    hasSecondaryExternalStoragePath = true;
                    break;

                case "EXTERNAL_STORAGE":
                    externalStoragePath = value;
                    break;

                default:
                    AppLogger.infoLog(LOG_TAG, "not supported key");
                    break;
            }
        }
        // SECONDARY_STORAGE wins whenever the variable is present, even if its value is empty.
        // With EXTERNAL_STORAGE=/sdcard and SECONDARY_STORAGE=/storage/ext the result is
        // "/storage/ext". With neither variable set the result is "".
        if (hasSecondaryExternalStoragePath) {
            return secondaryExternalStoragePath;
        } else {
            return externalStoragePath;
        }
    }

    /**
     * generate generateIv
     *
     * @return iv
     */
    public static byte[] generateIv() {
        // Each call fills a new 16-byte array from the SecureRandom that IvGenerator supplies.
        final int ivLength = 16;
        SecureRandom secureRandom = IvGenerator.getSecureRandom();
        byte[] iV = new byte[ivLength];
        secureRandom.nextBytes(iV);
        return iV;
    }

    /**
     * build cipher params
     *
     * @param key key
     * @param iv iv
     * @return json string
     */
    public static String buildCipherParams(String key, byte[] iv) {
        if (TextUtils.isEmpty(key) || iv == null) {
            return key;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            String ivStr = Base64.encodeToString(iv, Base64.NO_WRAP);
            ivStr = ivStr.replaceAll(System.lineSeparator(), "");
            jsonParams.put("key", key);
            jsonParams.put("iv", ivStr);
            jsonParams.put("paddingType", SecurityConfigReader.InstanceHolder.getInstance().getConfigString(
                "feedbackLogDataPreferredCipher"));
        } catch (CryptoException | JSONException exception) {
            AppLogger.errorLog(LOG_TAG, "update key failed");
        }
        return AesUtil.aesEncrypt(jsonParams.toString());
    }

    /**
     * get master device id and sub devices id
     *
     * @return sub device id list
     */
    public static List<String> getSubDeviceIds() {
        List<String> deviceIdList = new ArrayList<>(2);
        final String xinDevId = "xinDevId";
        Object xinDeviceIdObject = DbConfig.get(xinDevId);
        if (!(xinDeviceIdObject instanceof String)) {
            AppLogger.warnLog(LOG_TAG, "xinDeviceIdObject is null");
            return deviceIdList;
        }
        String masterDeviceId = (String) xinDeviceIdObject;
        List<Device> deviceList = DbDevice.query();
        if (deviceList == null) {
            AppLogger.warnLog(LOG_TAG, "no device list data");
            return deviceIdList;
        }

        final String masterDeviceIdParam = "masterDeviceId";
        for (Device device : deviceList) {
            if (device == null) {
                continue;
            }
            JSONObject jsonObject = JsonUtils.toJsonObject(device.getStereoInfo());
            if (jsonObject == null) {
                continue;
            }
            String checkDeviceId = jsonObject.optString(masterDeviceIdParam);
            String deviceId = device.getDevId();
            if (!TextUtils.isEmpty(deviceId) && TextUtils.equals(checkDeviceId, masterDeviceId)) {
                deviceIdList.add(deviceId);
            }
        }
        return deviceIdList;
    }

    /**
     * is in externalFilesDir
     *
     * @param dataPath data path
     * @return is in externalFilesDir
     */
    public static boolean isInExternalFilesDir(String dataPath) {
        if (TextUtils.isEmpty(dataPath) || FeedbackLauncher.getContext() == null) {
            return false;
        }

        // Uses the context held by FeedbackLauncher rather than taking one from the caller.
        String externalFilesDir = getExternalFilesDirPath(FeedbackLauncher.getContext());
        if (TextUtils.isEmpty(externalFilesDir)) {
            return false;
        }

        // A plain string prefix test. It holds only when dataPath begins with the canonical
        // external files dir followed by FileConstants.PHONESERVICE_STRING.
        return dataPath.startsWith(externalFilesDir + FileConstants.PHONESERVICE_STRING);
    }

    /**
     * get external files dir path
     *
     * @param context context
     * @return external files dir path
     */
    public static String getExternalFilesDirPath(Context context) {
        if (context == null) {
            return "";
        }

        String path = "";
        // getExternalFilesDir("") gives the root of the app's own external files folder, or null
        // when shared storage is unavailable.
        File externalFilesDirs = context.getExternalFilesDir("");
        if (NullCheckUtils.isNullOrEmpty(externalFilesDirs)) {
            AppLogger.warnLog(LOG_TAG, "getExternalFileDir wrong");
            return path;
        }

        try {
            // The canonical form is what isInExternalFilesDir compares against. If it cannot be
            // resolved, "" is returned, and that check then fails.
            path = externalFilesDirs.getCanonicalPath();
        } catch (IOException exception) {
            AppLogger.errorLog(LOG_TAG, "getExternalFileDir error");
        }
        return path;
    }

    /**
     * open uri stream
     *
     * @param context context
     * @param uri uri
     * @return InputStream
     */
    public static InputStream openUriStream(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }

        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return null;
        }

        InputStream inputStream = null;
        try {
            inputStream = contentResolver.openInputStream(uri);
        } catch (FileNotFoundException exception) {
            AppLogger.errorLog(LOG_TAG, "get stream error");
        }
        return inputStream;
    }
}
