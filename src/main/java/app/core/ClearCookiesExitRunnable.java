package app.core;

import android.webkit.CookieManager;

import com.huawei.hilink.common.base.BaseApplication;

/**
 * Clears cookies and exits the application.
 */
final class ClearCookiesExitRunnable implements Runnable {
    public static final ClearCookiesExitRunnable INSTANCE = new ClearCookiesExitRunnable();

    public ClearCookiesExitRunnable() {
    }

    @Override
    public final void run() {
        // 清除cookie后退出应用
        CookieManager instance = CookieManager.getInstance();
        // Removal is flushed to storage before the process exits so it persists.
        instance.removeAllCookies(null);
        instance.flush();
        HiAnalyticsHelper.getInstance();
        // Analytics are reported before systemExit because nothing runs after it.
        HiAnalyticsHelper.reportImmediately(BaseApplication.getAppContext());
        BaseApplication.systemExit();
    }
}
