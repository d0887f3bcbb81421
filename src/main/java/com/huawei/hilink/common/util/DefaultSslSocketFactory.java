/*
 * Builds TLS 1.2 socket factories from an SSLContext. Each factory built by one object uses that
 * object's single DefaultTrustManager instance, and getTrustManager returns the same instance.
 */
package com.huawei.hilink.common.util;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import app.core.ProxyResourceLoader.DefaultTrustManager;

import com.huawei.hilink.common.log.LogUtil;

import app.core.ProxyResourceLoader.DefaultTrustManager;

/**
 * 默认SSL Socket实例+信任管理器
 */
public class DefaultSslSocketFactory {
    /**
     * One trust manager per object, created with it and shared by every factory it creates.
     */
    private final DefaultTrustManager mTrustManager = new DefaultTrustManager();

    /**
     * 获取默认的信任管理器
     *
     * @return DefaultTrustManager
     */
    public DefaultTrustManager getTrustManager() {
        return mTrustManager;
    }

    /**
     * 创建新的SSL Socket工厂
     *
     * @return default SSL Socket factory
     */
    public SSLSocketFactory createSslSocketFactory() {
        // Stays null when the protocol is unavailable or context setup fails; the failure is only
        // logged, so callers must handle a null result.
        SSLSocketFactory sslSocketFactory = null;
        try {
            SSLContext instance = SSLContext.getInstance("TLSv1.2");

            // Only the trust manager is supplied; null key managers leave key selection to the
            // provider default, and each call seeds a new SecureRandom.
            instance.init(null, new TrustManager[]{mTrustManager}, new SecureRandom());

            sslSocketFactory = instance.getSocketFactory();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            LogUtil.log("ERROR", "createSslSocketFactory error");
        }
        return sslSocketFactory;
    }
}
