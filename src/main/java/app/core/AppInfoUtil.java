/*
 * Static helpers that report the device manufacturer and a normalized app version. getAppVersion
 * reads the installed package's versionName. If that lookup fails, it logs the error and continues
 * with an empty string. It then returns only the first dotted four-part number the pattern finds,
 * or an empty string if there is none.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 应用信息工具类，用于获取应用相关的信息。<br>
 * 该类提供获取应用版本、制造商等信息的静态方法。<br>
 *
 */
public class AppInfoUtil {
    /**
     * 日志标签，用于标识该类的日志信息。
     */
    private static final String tag = AppInfoUtil.class.getSimpleName();

    /**
     * 私有构造函数，禁止实例化该工具类。<br>
     *
     */
    private AppInfoUtil() {
        super();
    }

    /**
     * 获取设备制造商信息。<br>
     * 通过 Build.MANUFACTURER 获取设备制造商名称。<br>
     *
     * @return 设备制造商名称字符串。
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取应用版本号。<br>
     * 从应用的包信息中获取版本号，并使用正则表达式提取标准版本格式。<br>
     * 该方法会调用 getPackageInfo 方法获取应用的版本信息。<br>
     * 提取的版本号格式为 "x.y.z.w"，其中 x、y、z、w 为数字。<br>
     *
     * @param context 上下文对象，用于访问包信息。
     * @return 应用版本号字符串，如果获取失败或格式不匹配则返回空字符串。
     */
    public static String getAppVersion(@NonNull final Context context) {
        String context_VERSION = "";
        PackageManager pm = context.getPackageManager();
        String pkName = context.getPackageName();
        try {
            // 获取应用的包信息
            PackageInfo pkinfo = pm.getPackageInfo(pkName, 0);
            context_VERSION = pkinfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
            String errorMessage  = e.getMessage();
            AppLogger.errorLog(tag, errorMessage == null ? "getPackageInfo error" : errorMessage);
        }
        String version = "";

        // 使用正则表达式提取标准版本格式
        Pattern pattern = Pattern.compile("([1-9]" + "\\d?)" + "(\\.(\\d\\d?)){2}(\\.(\\d\\d?\\d?))");
        Matcher matcher = pattern.matcher(context_VERSION);
        AppLogger.debugLog(tag, "raw data VERSION: ", context_VERSION);

        // When nothing matches, including the empty fallback after a failed lookup, version stays
        // the empty string.
        if (matcher.find()) {
            // 如果找到匹配的版本格式，则提取版本号
            version = matcher.group();
        }

        return version;
    }
}
