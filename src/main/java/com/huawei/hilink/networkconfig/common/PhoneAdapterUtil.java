/*
 * Reports whether Build.MANUFACTURER exactly equals one fixed vendor name; the comparison is
 * case-sensitive, so other casings return false.
 */
package com.huawei.hilink.networkconfig.common;

import android.os.Build;

/**
 * 手机厂商适配类，放置不同手机厂商接口调用区别类
 */
public final class PhoneAdapterUtil {
    private PhoneAdapterUtil() {
    }

    /**
     * 是否为魅族手机
     *
     * @return true代表是魅族手机
     */
    public static boolean isMeizuPhone() {
        return "Meizu".equals(Build.MANUFACTURER);
    }
}
