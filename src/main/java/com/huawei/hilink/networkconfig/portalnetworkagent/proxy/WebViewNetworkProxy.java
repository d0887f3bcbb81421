/*
 * Routes the app's HTTP traffic, and so a WebView's, through a given proxy host and port. It does
 * this by writing proxy system properties, then using reflection to reach the application's
 * loaded-package object, find registered receivers whose class name contains ProxyChangeListener,
 * and call their onReceive with a proxy-change intent. startProxyMode and stopProxyMode are the
 * entry points, and each acts only when the context is a PortalNetworkActivity, which supplies the
 * application class name. The shared volatile mIsStart flag stops a second start or stop from
 * repeating the work. Reverting removes the same four properties and notifies the receivers again.
 */
package com.huawei.hilink.networkconfig.portalnetworkagent.proxy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.webkit.WebView;

import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.networkconfig.portalnetworkagent.PortalNetworkActivity;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * WebViewNetworkProxy
 *
 */
public class WebViewNetworkProxy {
    private static final String TAG = "WebViewNetworkProxy";

    /**
     * Host and port keys are written on start and removed on revert, so both paths must use these
     * same constants.
     */
    private static final String PROXY_HOST_KEY = "proxyHost";

    private static final String PROXY_PORT_KEY = "proxyPort";

    /**
     * Non-proxy keys take a list of hosts separated by "|", which are meant to bypass the proxy.
     */
    private static final String HTTP_NON_PROXY_HOST_KEY = "http.nonProxyHosts";

    private static final String HTTPS_NON_PROXY_HOST_KEY = "https.nonProxyHosts";
    /**
     * The HTTPS value below holds the same list, so an edit to one list should be made to both.
     */
    private static final String HTTP_NON_PROXY_HOST_VALUE = "smarthome.service.example|metrics1.data.service.example"
            + "|speaker-drcn.things.service.example|api.map.baidu.com";
    private static final String HTTPS_NON_PROXY_HOST_VALUE = "smarthome.service.example|metrics1.data.service.example"
            + "|speaker-drcn.things.service.example|api.map.baidu.com";
    /**
     * indexOf returns this value when the searched text is absent.
     */
    private static final int DEFAULT_INVALID_INDEX = -1;

    /**
     * Guards only the lazy creation of the single instance in getInstance.
     */
    private static final Object LOCK_OBJECT = new Object();

    /**
     * Becomes true after a set that notified receivers to the end, and false after a successful
     * revert or a caught exception during set. Start and stop read it to skip repeat calls.
     */
    private volatile boolean mIsStart = false;

    /**
     * Marked volatile so a thread reading it outside the lock in getInstance sees a fully built
     * instance.
     */
    private static volatile WebViewNetworkProxy sInstance;

    private WebViewNetworkProxy() {
    }

    /**
     * The outer check avoids locking once the instance exists. The inner check keeps two threads
     * that both saw null from building two instances.
     */
    public static WebViewNetworkProxy getInstance() {
        if (sInstance == null) {
            synchronized (LOCK_OBJECT) {
                if (sInstance == null) {
                    sInstance = new WebViewNetworkProxy();
                }
            }
        }
        return sInstance;
    }

    @SuppressLint("NewApi")
    private boolean setProxyKitKatPlus(WebView webView, String host, int port, String applicationClassName) {
        LogUtil.d(TAG, "Setting proxy with >= 4.4 API.");

        if (TextUtils.isEmpty(applicationClassName)) {
            return false;
        }

        Context appContext = webView.getContext().getApplicationContext();
        System.setProperty(PROXY_HOST_KEY, host);
        // Turns the int into text, so 8080 becomes "8080".
        System.setProperty(PROXY_PORT_KEY, "" + port);
        System.setProperty(HTTP_NON_PROXY_HOST_KEY, HTTP_NON_PROXY_HOST_VALUE);
        System.setProperty(HTTPS_NON_PROXY_HOST_KEY, HTTPS_NON_PROXY_HOST_VALUE);

        try {
            // A true result means the receiver map was not an ArrayMap; false is returned and
            // mIsStart is left as it was.
            if (reflectionSetupAgent(applicationClassName, appContext)) {
                return false;
            }

            LogUtil.d(TAG, "Setting proxy with >= 4.4 API successful!");
            mIsStart = true;
            return true;
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException | IllegalArgumentException |
                NoSuchMethodException | InvocationTargetException e) {
            // IllegalArgumentException is unchecked but is listed so that a field get or invoke
            // with a wrong argument is logged like the reflective failures.
            LogUtil.v(TAG, "setting proxy mode ,happen exception\uff1a", e.getMessage());
        }
        mIsStart = false;
        return false;
    }

    /**
     * Notifies the registered ProxyChangeListener receivers that the proxy settings changed.
     *
     * @param applicationClassName applicationClassName
     * @param appContext appContext
     * @return true if the receiver map could not be read
     * @throws ClassNotFoundException ClassNotFoundException
     * @throws NoSuchFieldException NoSuchFieldException
     * @throws IllegalAccessException IllegalAccessException
     * @throws NoSuchMethodException NoSuchMethodException
     * @throws InvocationTargetException InvocationTargetException
     */
    private boolean reflectionSetupAgent(String applicationClassName, Context appContext) throws ClassNotFoundException,
            NoSuchFieldException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> applicationClass = Class.forName(applicationClassName);
        // getField finds only public fields, inherited ones included, and reading it needs
        // appContext to be an instance of that class.
        Field loadedApkField = applicationClass.getField("mLoadedApk");
        loadedApkField.setAccessible(true);
        Object loadedApk = loadedApkField.get(appContext);
        Class<?> loadedApkClass = Class.forName("android.app.LoadedApk");
        // getDeclaredField plus setAccessible is needed because the field is looked up on that
        // exact class rather than as a public member.
        Field receiversField = loadedApkClass.getDeclaredField("mReceivers");
        receiversField.setAccessible(true);
        Object receivers = receiversField.get(loadedApk);
        // Each value of the outer map is expected to be a map whose keys are receiver objects;
        // other values are skipped.
        if (!(receivers instanceof ArrayMap)) {
            return true;
        }
        for (Object receiverMap : ((ArrayMap) receivers).values()) {
            if (!(receiverMap instanceof ArrayMap)) {
                continue;
            }
            for (Object rec : ((ArrayMap) receiverMap).keySet()) {
                Class<?> clazz = rec.getClass();
                // Any class whose name contains the text matches, so a nested or prefixed class
                // name also counts.
                if (clazz.getName().indexOf("ProxyChangeListener") == DEFAULT_INVALID_INDEX) {
                    continue;
                }
                // getDeclaredMethod looks only at the receiver's own class. If onReceive is
                // inherited instead, NoSuchMethodException ends the whole loop and reaches the
                // caller.
                Method getMethod = clazz.getDeclaredMethod("onReceive", Context.class, Intent.class);
                // The intent carries only the proxy-change action and no extras.
                getMethod.invoke(rec, appContext, new Intent(android.net.Proxy.PROXY_CHANGE_ACTION));
            }
        }
        return false;
    }

    @SuppressLint("NewApi")
    private boolean revertProxyKitKatPlus(WebView webView, String applicationClassName) {
        LogUtil.d(TAG, "revertProxyKitKatPlus");
        Context appContext = webView.getContext().getApplicationContext();
        Properties properties = System.getProperties();
        properties.remove(PROXY_HOST_KEY);
        properties.remove(PROXY_PORT_KEY);
        properties.remove(HTTP_NON_PROXY_HOST_KEY);
        properties.remove(HTTPS_NON_PROXY_HOST_KEY);

        try {
            if (reflectionSetupAgent(applicationClassName, appContext)) {
                return false;
            }

            LogUtil.d(TAG, "Revert proxy with >= 4.4 API successful!");
            mIsStart = false;
            return true;
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException | IllegalArgumentException |
                NoSuchMethodException | InvocationTargetException e) {
            LogUtil.v(TAG, "\u8bbe\u7f6e\u4ee3\u7406\u6a21\u5f0f\u5f02\u5e38\uff1a", e.getMessage());
            return false;
        }
    }

    /**
     * turn on proxy mode
     *
     * @param webView   webView
     * @param host      proxy host
     * @param port      proxy port
     * @param appContext context
     * @return true:turn on false:failed
     */
    public boolean startProxyMode(WebView webView, String host, int port, Context appContext) {
        // Bad input returns false without touching properties or state.
        if (webView == null || appContext == null || TextUtils.isEmpty(host)) {
            return false;
        }

        // When a proxy is already started this returns true at once, even if the host or port
        // differ from the active ones.
        if (!mIsStart) {
            LogUtil.d(TAG, "\u542f\u52a8\u4ee3\u7406");
            // Only a PortalNetworkActivity supplies the application class name. Any other context
            // falls through to true without setting a proxy.
            if (appContext instanceof PortalNetworkActivity) {
                // The runtime class name of the Application object is what reflectionSetupAgent
                // loads by name.
                String applicationClassName = ((PortalNetworkActivity) appContext).getApplication().getClass().getName();
                return setProxyKitKatPlus(webView, host, port, applicationClassName);
            }
        }
        return true;
    }

    /**
     * close proxy mode
     *
     * @param webView webView
     * @param appContext context
     */
    public void stopProxyMode(WebView webView, Context appContext) {
        if (webView == null || appContext == null) {
            return;
        }
        // The revert result is discarded, so callers cannot tell whether stopping worked.
        if (mIsStart) {
            LogUtil.d(TAG, "\u5173\u95ed\u4ee3\u7406");
            if (appContext instanceof PortalNetworkActivity) {
                String applicationClassName = ((PortalNetworkActivity) appContext).getApplication().getClass().getName();
                revertProxyKitKatPlus(webView, applicationClassName);
            }
        }
    }
}
