/*
 * Static helpers that read facts about the running app and device, each returning a fallback value
 * instead of throwing: the parent of the app's files directory, this package's name from
 * PackageManager, and a version string read by reflection from android.os.SystemProperties. A
 * 64-bit id built from the current second and a random int is also provided. The methods share no
 * state and can be called in any order.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/**
 * 环境信息工具类
 *
 */
public final class AppEnvUtils {
    /**
     * 获取应用数据目录
     *
     * @param context 上下文
     * @return 返回files目录的上级目录
     */
    public static String getAppDataDir(Context context) {
        if (context == null) {
            return null;
        }
        File filesPath = context.getFilesDir();
        if (filesPath == null) {
            return null;
        }
        String filespath = filesPath.getAbsolutePath();
        if (filespath == null) {
            return null;
        }
        // Cuts at the last slash, e.g. "/data/user/0/pkg/files" gives "/data/user/0/pkg". With no
        // slash (-1) or only a leading one (0), the path comes back unchanged.
        int pos = filespath.lastIndexOf("/");
        return pos > 0 ? filespath.substring(0, pos) : filespath;
    }

    /**
     * 生成唯一id
     *
     * @return 返回唯一Id
     */
    public static long generateUniqueId() {
        // 生成32位时间戳 + 32位伪随机数
        Random random = ThreadLocalRandom.current();
        // The high 32 bits hold whole seconds since the epoch and the low 32 bits hold a random
        // int, so two ids made in the same second collide only if their random halves match.
        long uniqueId = (System.currentTimeMillis() / 1000L) & 0xffffffffL;
        uniqueId <<= 32;
        // The mask stops sign extension: a negative nextInt() would otherwise set all upper 32
        // bits and wipe out the timestamp in the OR.
        uniqueId |= random.nextInt() & 0xffffffffL;
        return uniqueId;
    }

    /**
     * 获取包名
     *
     * @return 返回包名
     */
    public static String getPackageName(Context context) {
        String packageName = "";
        if (context == null) {
            return packageName;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return packageName;
        }
        try {
            // 获取当前包的信息
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                packageName = packageInfo.packageName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            packageName = "";
        }
        return packageName;
    }

    /**
     * 获取EMUI系统版本
     *
     * @return 返回EMUI版本
     */
    public static String getEmuiVersion() {
        String emuiVer = "";
        Class<?> cz;
        try {
            cz = Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            return "";
        }
        try {
            // The getter is static, so the receiver passed to invoke is ignored. Text after the
            // first underscore is kept only if something follows it: "ab_cd" becomes "cd", while
            // "ab_" stays as is.
            emuiVer = (String) cz.getDeclaredMethod("get", String.class).invoke(cz, "ro.build.version.emui");
            int pos = emuiVer.indexOf("_");
            if (pos != -1 && pos < emuiVer.length() - 1) {
                emuiVer = emuiVer.substring(pos + 1);
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            emuiVer = "";
        }
        return emuiVer;
    }
}
