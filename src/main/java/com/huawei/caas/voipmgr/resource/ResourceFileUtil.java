/*
 * Resolves where tone resource files live under the app's files directory and checks whether the
 * required tone files exist for the current locale language. getOriginalResourceFile builds the
 * target file that ResourceDownloader writes to. checkToneResExist looks under
 * VendorToneResource/<language>/ for the five fixed file names declared here.
 * TONE_SUPPORT_LANGUAGE is filled once, when the class is first initialized, from the app's
 * language string-array resource. isJsonArray is a standalone helper that accepts only non-empty
 * JSON arrays.
 */
package com.huawei.caas.voipmgr.resource;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.huawei.caaskit.R;
import com.huawei.usp.UspLog;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

import app.core.SdkContextProvider;

public class ResourceFileUtil {
    private static final String TAG = ResourceFileUtil.class.getSimpleName();

    private static final String TONG_RESOURCE_NAME = "language";

    private static final String TONG_RESOURCE_TYPE = "array";

    /**
     * 文件路径分隔符。
     */
    public static final String FILE_PATH_SEPARATION = "/";

    /**
     * 存放资源文件的路径。
     */
    public static final String TONE_RES_FILE_PATH = FILE_PATH_SEPARATION + "VendorToneResource" + FILE_PATH_SEPARATION;

    /**
     * 忙音文件名称。
     */
    public static final String TONE_BUSY_FILE_NAME = "0001_busy.ogg";

    /**
     * 无应答音文件名称。
     */
    public static final String TONE_NO_RESPONE_FILE_NAME = "0080_no_response.ogg";

    /**
     * 空号音文件名称。
     */
    public static final String TONE_UNREACHABLE_FILE_NAME = "0020_unreachable.ogg";

    /**
     * 等待协商音文件名称。
     */
    public static final String TONE_WAITING_FILE_NAME = "3_waiting.ogg";

    /**
     * 对端没有开启hi call能力音文件名称。
     */
    public static final String TONE_PEER_HICALL_DISABLE_FILE_NAME = "1_peer_hicall_disable.ogg";

    /**
     * 支持的语言。
     */
    public static final Set<String> TONE_SUPPORT_LANGUAGE = new HashSet<String>() {
        {
            // This instance initializer runs during class initialization, so the set reflects the
            // app context available at that moment. When no languages can be read the set stays
            // empty, and duplicate entries collapse into one.
            String[] languageArray = getSupportLanguages();
            if (languageArray != null) {
                addAll(Arrays.asList(languageArray));
            }
        }
    };

    private ResourceFileUtil() {
    }

    /**
     * 获取原始资源文件。
     * 在应用的files目录下获取文件。
     *
     * @param context 上下文
     * @param originalResFileName 资源文件名称
     * @return File 获取到的原始资源文件
     */
    public static File getOriginalResourceFile(Context context, String originalResFileName) {
        if (context == null) {
            UspLog.e(TAG, "getOriginalResourceFile context is null.");
            return null;
        }

        if (originalResFileName == null) {
            UspLog.e(TAG, "getOriginalResourceFile originalResFileName is null.");
            return null;
        }

        String filePath;
        try {
            // The canonical path resolves symbolic links and relative segments. It can throw
            // IOException, which is reported here as a null result.
            filePath = context.getFilesDir().getCanonicalPath();
        } catch (IOException ie) {
            UspLog.e(TAG, "file path not exist.");
            return null;
        }
        // A separator is added only when neither side has one. For example, a files dir ending in
        // files and the name tones/a.ogg give files/tones/a.ogg, while the name /a.ogg is appended
        // as is.
        if (!filePath.endsWith(FILE_PATH_SEPARATION) && !originalResFileName.startsWith(FILE_PATH_SEPARATION)) {
            filePath += FILE_PATH_SEPARATION;
        }
        return new File(filePath + originalResFileName);
    }

    /**
     * 判断ToneResource资源是否存在。
     *
     * @param context 上下文
     * @return true 文件都存在
     * false 某文件不存在
     */
    public static boolean checkToneResExist(Context context) {
        if (context == null) {
            UspLog.e(TAG, "checkToneResExist context is null.");
            return false;
        }
        String path;
        Resources resource = context.getResources();
        Configuration config = resource.getConfiguration();
        // The language comes from the current resource configuration, for example en for English,
        // and selects the subdirectory to check.
        Locale locale = config.locale;
        String language = locale.getLanguage();
        String filePath;
        try {
            filePath = context.getFilesDir().getCanonicalPath();
        } catch (IOException ie) {
            UspLog.e(TAG, "file path not exist.");
            return false;
        }
        // For language en this gives <files>/VendorToneResource/en/, and each file name below is
        // appended to it.
        path = filePath + TONE_RES_FILE_PATH + language + FILE_PATH_SEPARATION;
        // The checks stop at the first missing file, so true means all five tone files are
        // present.
        File file = new File(path + TONE_BUSY_FILE_NAME);
        if (!file.exists()) {
            return false;
        }
        file = new File(path + TONE_NO_RESPONE_FILE_NAME);
        if (!file.exists()) {
            return false;
        }
        file = new File(path + TONE_UNREACHABLE_FILE_NAME);
        if (!file.exists()) {
            return false;
        }
        file = new File(path + TONE_WAITING_FILE_NAME);
        if (!file.exists()) {
            return false;
        }
        file = new File(path + TONE_PEER_HICALL_DISABLE_FILE_NAME);
        if (!file.exists()) {
            return false;
        }
        return true;
    }

    /**
     * 判断是否JSONArray。
     *
     * @param jsonString 输入字符串
     * @return true 字符串是数组，且不为空
     * false 字符串不是数组，或者是个空数组
     */
    public static boolean isJsonArray(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return false;
        }
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            // For example, [1] gives true and [] gives false. An object such as {} throws
            // JSONException and also gives false.
            return jsonArray.length() != 0;
        } catch (JSONException jsonException) {
            return false;
        }
    }

    /**
     * Reads the language string array through the resources the package manager returns for the
     * app's own package. Every failure path logs and returns null, which leaves
     * TONE_SUPPORT_LANGUAGE empty.
     */
    private static String[] getSupportLanguages() {
        Context context = SdkContextProvider.getAppContext();
        if (context == null) {
            UspLog.e(TAG, "context null");
            return null;
        }

        if (context.getResources() == null) {
            UspLog.e(TAG, "context.getResources null");
            return null;
        }

        if (context.getPackageManager() == null) {
            UspLog.e(TAG, "context getPackageManager null");
            return null;
        }
        try {
            Resources res = context.getPackageManager()
                .getResourcesForApplication(context.getPackageName());
            if (res == null) {
                UspLog.e(TAG, "context resources null");
                return null;
            }
            return res.getStringArray(R.array.language);
        } catch (PackageManager.NameNotFoundException e) {
            UspLog.e(TAG, "NameNotFoundException");
        }
        return null;
    }
}
