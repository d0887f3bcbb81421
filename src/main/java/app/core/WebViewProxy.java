/*
 * Points an application's WebView traffic at a proxy and back. It sets or removes the JVM
 * properties proxyHost and proxyPort and the non-proxy-host lists. It then reads the application's
 * loaded-APK receiver map by reflection and calls onReceive with a PROXY_CHANGE intent on each
 * registered receiver whose class name contains ProxyChangeListener. A lazily created singleton
 * tracks in proxyEnabled whether the proxy is on. setProxy clears the properties again on any
 * failure. closeProxy reverts only when proxyEnabled is set and the context is a
 * PortalNetworkActivity.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.webkit.WebView;

import com.huawei.hilink.networkconfig.portalnetworkagent.PortalNetworkActivity;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Dictionary;

/**
 * WebViewProxy 单例模式。
 */
public class WebViewProxy {
    public static final String TAG = WebViewProxy.class.getSimpleName();

    /**
     * Declared volatile so the double-checked lock in getInstance never hands out a half-built
     * instance.
     */
    private static volatile WebViewProxy instance = null;

    private static final Object lock = new Object();

    /**
     * Set to true only after a successful notify in setProxy, and to false after a setProxy
     * exception or a successful revert; closeProxy reads it.
     */
    public volatile boolean proxyEnabled = false;

    private WebViewProxy() {

    }

    /**
     * 单例模式的获取WebViewProxy的方法
     *
     * @return instance
     */
    public static WebViewProxy getInstance() {
        if (instance == null) {
            // 单例模式
            synchronized (lock) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (instance == null) {
                    instance = new WebViewProxy();
                }
            }
        }
        return instance;
    }

    /**
     * 给WebView 设置代理
     *
     * @param webView      webView
     * @param host         host
     * @param port         port
     * @param className className
     * @return boolean true  成功
     */
    @SuppressLint("NewApi")
    public final boolean setProxy(WebView webView, String host, int port, String className) {
        AppLogger.infoLog(TAG, "Setting proxy with >= 4.4 API.");

        // Returns before any property is touched, so nothing has to be cleared.
        if (TextUtils.isEmpty(className)) {
            return false;
        }

        Context appContext = webView.getContext().getApplicationContext();

        // 设置系统属性
        System.setProperty("proxyHost", host);
        String portStr = String.valueOf(port);
        System.setProperty("proxyPort", portStr);
        // The non-proxy host lists come from ConfigManager under these two keys.
        System.setProperty("http.nonProxyHosts", ConfigManager.getInstance().getDomain("HTTP_NON_PROXY_HOST_VALUE"));
        System.setProperty("https.nonProxyHosts", ConfigManager.getInstance().getDomain("HTTPS_NON_PROXY_HOST_VALUE"));

        try {
            // A true result means the receiver map could not be read as an ArrayMap, so no
            // listener was told; the properties are removed again.
            if (notifyProxyChange(className, appContext) == true) {
                clearProxyProperties();
                return false;
            }
            AppLogger.infoLog(TAG, "Setting proxy with >= 4.4 API successful!");
            proxyEnabled = true;
            return true;
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException |
                 IllegalArgumentException | NoSuchMethodException | InvocationTargetException e) {
            AppLogger.errorLog(TAG, "setProxyKitKatPlus setting proxy mode ,happen ERROR");
            clearProxyProperties();
            proxyEnabled = false;
            return false;
        }
    }

    private static void clearProxyProperties() {
        System.clearProperty("proxyHost");
        System.clearProperty("proxyPort");
        System.clearProperty("http.nonProxyHosts");
        System.clearProperty("https.nonProxyHosts");
    }

    private static boolean notifyProxyChange(String className, Context appContext)
            throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // getField finds only public fields, including inherited ones; Field.get then requires
        // appContext to be an instance of the named class, or it throws IllegalArgumentException.
        final Class application = Class.forName(className);
        final Field loadedApkField = application.getField("mLoadedApk");
        loadedApkField.setAccessible(true);
        final Object loadedApk = loadedApkField.get(appContext);
        final Class loadedApkClass = Class.forName("android.app.LoadedApk");
        final Field receiversField = loadedApkClass.getDeclaredField("mReceivers");
        receiversField.setAccessible(true);
        final Object receivers = receiversField.get(loadedApk);
        // A null or non-ArrayMap value counts as failure.
        if (receivers instanceof ArrayMap == false) {
            return true;
        }
        // Each value should be an inner map whose keys are receiver objects; values that are not
        // ArrayMaps are skipped.
        for (Object receiverMap : ((ArrayMap) receivers).values()) {
            if (receiverMap instanceof ArrayMap == false) {
                continue;
            }
            for (Object rec : ((ArrayMap) receiverMap).keySet()) {
                Class clazz = rec.getClass();
                // Matches on a substring of the class name, and each match gets its own intent;
                // finding no match still returns false, which counts as success.
                if (clazz.getName().indexOf("ProxyChangeListener") != -1) {
                    final Method method = clazz.getDeclaredMethod("onReceive", Context.class,
                            Intent.class);
                    final Intent intent = new Intent("android.intent.action.PROXY_CHANGE");

                    method.invoke(rec, appContext, intent);
                }
            }
        }
        return false;
    }

    /**
     * 恢复WebView的代理参数
     * @param webView webView
     * @param className className
     * @return true 成功
     */
    @SuppressLint("NewApi")
    private boolean revertProxy(WebView webView, String className) {
        // 4.4 以上revert
        AppLogger.infoLog(TAG, "revertProxyKitKatPlus");

        final Context appContext = webView.getContext().getApplicationContext();
        // Removing the keys from the properties table has the same effect as System.clearProperty
        // for these names.
        final Dictionary properties = System.getProperties();

        properties.remove("proxyHost");
        properties.remove("proxyPort");
        properties.remove("http.nonProxyHosts");
        properties.remove("https.nonProxyHosts");

        try {
            // On failure proxyEnabled stays true, so a later closeProxy tries to revert again.
            if (notifyProxyChange(className, appContext) == true) {
                return false;
            }
            AppLogger.infoLog(TAG, "Revert proxy with >= 4.4 API successful!");
            proxyEnabled = false;
            return true;
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException |
                 IllegalArgumentException | NoSuchMethodException | InvocationTargetException e) {
            AppLogger.errorLog(TAG, "revertProxyKitKatPlus setup Agent ERROR");
        }
        return false;
    }

    /**
     * 关闭代理
     */
    public final void closeProxy(WebView webView, Context context) {
        if (webView == null || context == null) {
            return;
        }
        if (proxyEnabled == true) {
            AppLogger.infoLog(TAG, "关闭代理");

            // The class name comes from the activity's Application; any other context leaves both
            // the proxy and proxyEnabled unchanged.
            if (context instanceof PortalNetworkActivity) {
                String className = ((PortalNetworkActivity) context).getApplication().getClass().getName();
                revertProxy(webView, className);
            }
        }
    }
}
