/*
 * Hands out the TLS pieces for network clients: a socket factory, a trust manager and a hostname
 * verifier. Each getter logs, then delegates to another class. The two getters that can fail turn
 * every failure into an IOException, so callers need one catch. The singleton holds no state and
 * every getter is static.
 */
package app.core;

import android.content.Context;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 描述：统一产出ssl的类
 *
 */
public final class NetworkSslFactory {
    private static NetworkSslFactory instance = null;

    /**
     * Creates the instance on first call under the class lock, so concurrent first calls still
     * share one object.
     */
    public static final NetworkSslFactory getInstance() {
        synchronized (NetworkSslFactory.class) {
            if (null == instance) {
                instance = new NetworkSslFactory();
            }
            return instance;
        }
    }

    /**
     * 产出SSLSocketFactory实例，抛出异常:IOException
     *
     * @param context 上下文信息，不能为空
     * @return SSLSocketFactory实例
     * @throws IOException 异常为IOException
     */
    public static SSLSocketFactory getSSLSocketFactory(Context context) throws IOException {
        LogFacade.logIfEnabled("NetworkClient", "product getSSLSocketFactory HmsTrustManagerFactory", true);
        // Five checked exceptions are each logged by type and then replaced by one IOException
        // without a cause; unchecked exceptions pass through unchanged.
        try {
            return SecureSslSocketFactory.getInstance(context);
        } catch (NoSuchAlgorithmException e) {
            LogFacade.logWarn("NetworkClient", "exception in getSSLSocketFactory, NoSuchAlgorithmException");
        } catch (KeyManagementException e) {
            LogFacade.logWarn("NetworkClient", "exception in getSSLSocketFactory, KeyManagementException");
        } catch (KeyStoreException e) {
            LogFacade.logWarn("NetworkClient", "exception in getSSLSocketFactory, KeyStoreException");
        } catch (CertificateException e) {
            LogFacade.logWarn("NetworkClient", "exception in getSSLSocketFactory, CertificateException");
        } catch (IllegalAccessException e) {
            LogFacade.logWarn("NetworkClient", "exception in getSSLSocketFactory, IllegalAccessException");
        }
        throw new IOException("getSSLSocketFactory");
    }

    /**
     * 产出X509TrustManager实例，抛出异常:IOException
     *
     * @param context 上下文信息，不能为空
     * @return X509TrustManager实例
     * @throws IOException 异常为IOException
     */
    public static X509TrustManager getX509TrustManager(Context context) throws IOException {
        LogFacade.logIfEnabled("NetworkClient", "product getX509TrustManager SecureX509TrustManager", true);
        try {
            // HttpsSocketFactory serves as the trust manager. Any Exception from its constructor
            // is wrapped in an IOException that keeps the original as its cause.
            return new HttpsSocketFactory(context);
        } catch (Exception e) {
            LogFacade.logWarn("NetworkClient", "Failed to new SecureX509TrustManager instance");
            throw new IOException("Failed to get SecureX509TrustManager instance", e);
        }
    }

    /**
     * 产出SafeIPHostnameVerifier实例
     *
     * @return SafeIPHostnameVerifier实例
     */
    public static HostnameVerifier getSafeIPHostnameVerifier() {
        LogFacade.logIfEnabled("NetworkClient", "product getSafeIPHostnameVerifier SafeIPHostnameVerifier", true);
        // Returns SecureSslSocketFactory's static verifier field rather than building a new
        // verifier.
        return SecureSslSocketFactory.BROWSER_COMPAT_HOSTNAME_VERIFIER;
    }

}
