package app.core;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * The trust manager WebViewSslChecker hands OkHttp beside CertificateManager's socket factory.
 * OkHttp uses it only to clean up the certificate chain it is shown; the server's certificate is
 * checked by the socket factory, whose SSL context trusts just the app's loaded certificates.
 */
public final class TrustAllManager implements X509TrustManager {
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
