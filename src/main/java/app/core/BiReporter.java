/*
 * Decides whether and how to send one analytics event, then passes it to MainTenReporter only when
 * the analytics SDK classes can be loaded. report reads the user's analytics consent from secure
 * settings and resolves the device region from system properties, falling back to the default
 * locale. It returns early unless the caller's bundle sets biReport. In region CN the event is
 * sent even without consent, but with the bid blanked; elsewhere it is sent only when consent is
 * 1.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Locale;

/**
 * BI统计上报
 *
 */
public final class BiReporter {

    /**
     * 打点
     *
     * @param context   上下文
     * @param bundle    这里需要bundle获取 biReport字段，needAuth字段
     * @param eventCode eventCode 事件码
     * @param action    action 动作
     * @param method    method 方法
     * @param bid       bid
     * @param pid       pid
     */
    public static void report(Context context, Bundle bundle, int eventCode, String action,
                              String method, String bid, String pid) {
        // The context goes into the shared account cache first, even when the method later returns
        // without reporting.
        HwAccountCache.getInstance().context = context;
        // 1：同意 0：未同意
        int privAgreement = Settings.Secure
                .getInt(context.getContentResolver(), "hw_app_analytics_state", 0);
        // 获取本地地区
        String systemRegion = SystemPropertyReader.getProperty("ro.product.locale.region", "");
        // 地区为空时需兼容处理
        if (TextUtils.isEmpty(systemRegion)) {
            // ro.product.locale=zh_CN
            String atr = SystemPropertyReader.getProperty("ro.product.locale", "");
            int dialMarkIndex;
            // The fallback takes the text after the last underscore, so "en_GB" yields "GB". A
            // value without an underscore falls through to the default locale's country, or to ""
            // when that is empty.
            if (!TextUtils.isEmpty(atr) && (dialMarkIndex = atr.lastIndexOf("_")) != -1) {
                systemRegion = atr.substring(dialMarkIndex + 1);
            } else {
                // 获取手机系统地区设置
                Locale locale = Locale.getDefault();
                if (locale == null || TextUtils.isEmpty(locale.getCountry())) {
                    systemRegion = "";
                } else {
                    systemRegion = locale.getCountry();
                }
            }
        }
        // The match ignores case, so "cn" also counts as Chinese; an empty region never does.
        boolean isChinese = "CN".equalsIgnoreCase(systemRegion);
        // 获取biReport的值
        boolean biReport;
        if (bundle != null) {
            biReport = bundle.getBoolean("biReport", false);
        } else {
            biReport = false;
            LogFacade.logIfEnabled("BiReportUtils", "bundle is null", true);
        }
        LogFacade.logIfEnabled("BiReportUtils", "biReport:" + biReport, true);
        // A null bundle arrives here with biReport false, so the later bundle.getBoolean never
        // runs on null.
        if (!biReport) {
            return;
        }

        // 获取needAuth的值
        boolean needAuth = bundle.getBoolean("needAuth", false);
        StringBuilder appBuilder = new StringBuilder();
        // The text sent is the caller's action plus the flag, e.g. "login,needAuth:true".
        appBuilder.append(action).append(",").append("needAuth:").append(needAuth);

        if (isChinese) {
            // 1：同意
            if (privAgreement == 1) {
                reportIfSdkPresent(eventCode, appBuilder.toString(), method, bid, pid);
            } else {
                reportIfSdkPresent(eventCode, appBuilder.toString(), method, "", pid);
            }
        } else {
            if (privAgreement == 1) {
                reportIfSdkPresent(eventCode, appBuilder.toString(), method, bid, pid);
            }
        }
    }

    /**
     * Probes four SDK classes by name. If any is missing, the ClassNotFoundException is logged and
     * nothing is reported, so MainTenReporter is touched only when all four load. The fifth
     * argument is always the fixed text "getAccountsByType".
     */
    private static void reportIfSdkPresent(int eventCode, String action, String method,
                                           String bid, String pid) {
        try {
            Class.forName("com.huawei.hianalytics.process.HiAnalyticsConfig");
            Class.forName("com.huawei.hianalytics.process.HiAnalyticsInstance");
            Class.forName("com.huawei.hms.framework.network.grs.GrsApi");
            Class.forName("com.huawei.hms.framework.network.grs.GrsApp");
            MainTenReporter reporter = MainTenReporter.getInstance();
            reporter.report(eventCode, action, method, bid, "getAccountsByType", pid);
        } catch (ClassNotFoundException classNotFoundException) {
            LogFacade.logIfEnabled("BiReportUtils", "ClassNotFoundException:" +
                    classNotFoundException.getMessage(), true);
        }
    }
}
