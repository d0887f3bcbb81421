/*
 * Fetches WebView resource requests through an OkHttp client and wraps each result as a
 * WebResourceResponse. getProxyResponse copies the request headers, forces a network fetch on a
 * connection that is not reused and rejects 3xx replies. Otherwise it hands the open body stream
 * to the WebView. The client field must be assigned before use, and until then getProxyResponse
 * returns null. createSslSocketFactory builds a TLSv1.2 socket factory around DefaultTrustManager,
 * which passes certificate checks to the platform's default X509 trust manager.
 */
package app.core;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.huawei.hilink.networkconfig.portalnetworkagent.constant.HeaderUtils;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * WebView代理资源加载
 */
public class ProxyResourceLoader {
    public static final String TAG = ProxyResourceLoader.class.getSimpleName();

    public String proxyHost;

    public int proxyPort;

    public OkHttpClient client = null;

    /**
     * This is created with each loader, so a failure to obtain the system trust manager shows up
     * as an IllegalStateException or AssertionError during construction.
     */
    public X509TrustManager trustManager = new DefaultTrustManager();

    public volatile boolean isInitialized = false;

    /**
     * Rejects an empty host, or a port of zero or below, with IllegalArgumentException before
     * storing either value.
     */
    public ProxyResourceLoader(String proxyHost, int proxyPort) throws IllegalArgumentException {
        if (TextUtils.isEmpty(proxyHost) || proxyPort <= 0) {
            AppLogger.errorLog(TAG, "proxy init failed ,proxy host is empty or port is less 0");
            throw new IllegalArgumentException("proxy init failed ,proxy host is empty or port is less 0");
        }
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
    }

    /**
     * Returns null when TLSv1.2 is unavailable or context initialisation fails; trust decisions go
     * through the trustManager field.
     */
    public final SSLSocketFactory createSslSocketFactory() {
        AppLogger.infoLog(TAG, "start createSslSocketFactory for okHttp client");
        SSLSocketFactory sslSocketFactory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            SecureRandom secureRandom = IvGenerator.getSecureRandom();
            sslContext.init(null, new TrustManager[] {trustManager}, secureRandom);
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            AppLogger.errorLog(TAG, "createSSLSocketFactory occur ERROR, will make DefaultSslSocketFactory");
        }
        return sslSocketFactory;
    }

    @SuppressLint("NewApi")
    public final WebResourceResponse getProxyResponse(WebResourceRequest webResourceRequest) {
        if (client == null || webResourceRequest == null) {
            AppLogger.warnLog(TAG, "okHttpClient is null or webResourceRequest is null ," +
                    "pls execute init method first then use");
            return null;
        }
        try {
            Request.Builder requestBuilder = new Request.Builder();

            // The WebView headers are copied first, so the Connection header set below replaces
            // any value they carried.
            for (Map.Entry<String, String> requestHeader : webResourceRequest.getRequestHeaders().entrySet()) {
                requestBuilder.header(requestHeader.getKey(), requestHeader.getValue());
            }

            // FORCE_NETWORK skips OkHttp's cache, and Connection: close keeps the connection out
            // of the reuse pool.
            Request okhRequest = requestBuilder.url(webResourceRequest.getUrl().toString())
                    .cacheControl(CacheControl.FORCE_NETWORK).header("Connection", "close")
                    .build();
            AppLogger.infoFormatted(TAG, "getProxyResponse okhRequest url: %{public}s, Connection %{public}s",
                    CommonUtil.maskUrl(okhRequest.url().toString()), okhRequest.header("Connection"));

            // Blocking call that runs on the calling thread.
            Response response = client.newCall(okhRequest).execute();

            if (response.body() == null) {
                AppLogger.warnLog(TAG, "getInputStream response body is null ,can't get inputStream");
                return null;
            }

            int responseCode = response.code();
            // WebResourceResponse rejects 3xx status codes, so a 302 redirect, for example, is
            // closed and null is returned.
            if (responseCode > 299 && responseCode < 400) {
                AppLogger.warnFormatted(TAG, "buildWebResourceResponse failed, WebResourceResponse" +
                        " can't support status :%{public}d", responseCode);
                response.close();
                return null;
            }

            // Headers go into a HashMap, so a repeated name such as two Set-Cookie lines keeps
            // only the last value.
            int headerSize = response.headers().size();
            Map<String, String> responseHeaders = new HashMap<>(headerSize);
            Headers webHeaders = response.headers();
            for (int i = 0; i < headerSize; i++) {
                responseHeaders.put(webHeaders.name(i), webHeaders.value(i));
            }
            MediaType contentType = response.body().contentType();
            // The charset comes from Content-Type: "text/html; charset=ISO-8859-1" gives
            // "ISO-8859-1", and a missing charset gives "utf-8".
            String encoding = (contentType != null && contentType.charset() != null)
                    ? contentType.charset().name() : "utf-8";
            // When Content-Type is absent, "*" is passed to the MIME helper.
            String mimeType = HeaderUtils.getMineType(response.header("Content-Type", "*"));
            // WebResourceResponse refuses an empty reason phrase, so a blank status message
            // becomes "OK".
            String responseMessage = TextUtils.isEmpty(response.message()) ? "OK" : response.message();

            // The response is not closed here, because the body stream must stay open for the
            // WebView to read.
            return new WebResourceResponse(mimeType, encoding, responseCode, responseMessage,
                    responseHeaders, response.body().byteStream());
        } catch (IOException e) {
            // Any I/O failure during the call, the network fetch included, returns null.
            AppLogger.errorLog(TAG, "getProxyResponse failed, happen ERROR");
            return null;
        }
    }

    /**
     * X509TrustManager that delegates to the system default trust manager
     */
    public static final class DefaultTrustManager implements X509TrustManager {

        /**
         * The system default X509TrustManager.
         */
        private X509TrustManager delegate = createDefaultTrustManager();

        /**
         * Initialising the factory with a null KeyStore selects the platform's default trusted
         * CAs. Anything other than exactly one X509TrustManager throws IllegalStateException, and
         * a GeneralSecurityException becomes an AssertionError.
         */
        private static X509TrustManager createDefaultTrustManager() {
            try {
                TrustManagerFactory trustManagerFactory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init((KeyStore) null);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                if (trustManagers == null) {
                    throw new IllegalStateException("trustManagers is null");
                }
                if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                    throw new IllegalStateException(
                            "Unexpected default trust managers:" + Arrays.toString(trustManagers));
                }
                return (X509TrustManager) trustManagers[0];
            } catch (GeneralSecurityException e) {
                throw new AssertionError();
            }
        }

        /**
         * Both check methods pass the chain straight to the delegate, so a rejected chain comes
         * back as the delegate's CertificateException.
         */
        @Override
        public final void checkClientTrusted(X509Certificate[] x509Certificates, String authType)
                throws CertificateException {
            if (delegate == null) {
                throw new CertificateException("checkClientTrusted CertificateException");
            }
            delegate.checkClientTrusted(x509Certificates, authType);
        }

        @Override
        public final void checkServerTrusted(X509Certificate[] x509Certificates, String authType)
                throws CertificateException {
            if (delegate == null) {
                throw new CertificateException("checkClientTrusted CertificateException");
            }
            delegate.checkServerTrusted(x509Certificates, authType);
        }

        @Override
        public final X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
