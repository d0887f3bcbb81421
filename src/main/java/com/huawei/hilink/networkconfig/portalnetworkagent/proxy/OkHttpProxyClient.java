/*
 * Fetches WebView resource requests through an HTTP proxy with OkHttp and turns the replies back
 * into WebResourceResponse objects. The constructor only stores the proxy host and port. init must
 * run before getProxyResponse, which otherwise returns null because no client exists yet. Each
 * request copies the WebView headers, forces a network fetch and a closing connection, and runs
 * synchronously, so the calling thread blocks until the reply arrives or the 30-second read
 * timeout passes. TLS goes through a TLSv1.2 context whose server checks DefaultTrustManager hands
 * to the platform's default trust store, and OkHttpProxyHostnameVerifier checks the host name.
 */
package com.huawei.hilink.networkconfig.portalnetworkagent.proxy;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.networkconfig.portalnetworkagent.constant.HeaderUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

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
import okhttp3.ResponseBody;

/**
 * 使用okhttp实现webView网页的forward转发功能
 */
public class OkHttpProxyClient {
    private static final int DEFAULT_READ_TIMEOUT_SECONDS = 30;

    private static final String TAG = "OkHttpProxyClient";

    private static final String REQUEST_HEADER_CONNECTION = "Connection";

    /**
     * Both bounds are exclusive, so status codes 300 to 399 count as redirects and produce no
     * response.
     */
    private static final int REDIRECT_STATUS_CODE_MIN = 299;

    private static final int REDIRECT_STATUS_CODE_MAX = 400;

    /**
     * Stays null until init runs; getProxyResponse tests it to detect that init was skipped.
     */
    private OkHttpClient mOkHttpClient = null;

    private String mProxyHost;

    private int mPort;

    /**
     * Passed both to the SSL context and to the OkHttp builder, so both use the same certificate
     * checks.
     */
    private X509TrustManager mTrustManager = new DefaultTrustManager();

    /**
     * Volatile, so a thread calling isInitSuccess sees the value that init set on another thread;
     * init sets it only after the client is built.
     */
    private volatile boolean isInitSuccess = false;

    /**
     * 构造代理类
     *
     * @param proxyHost 代理服务器host,比如127.0.0.1
     * @param port 代理服务器端口
     * @throws IllegalArgumentException 代码主机地址为空或者端口的值小于1时抛出参数异常
     */
    public OkHttpProxyClient(String proxyHost, int port)
        throws IllegalArgumentException {
        // Rejects an empty host or a port of zero or less before anything is stored.
        if (TextUtils.isEmpty(proxyHost) || port <= 0) {
            LogUtil.e(TAG, "proxy init failed ,proxy host is empty or port is less 0");
            throw new IllegalArgumentException("proxy init failed ,proxy host is empty or port is less 0");
        }
        mProxyHost = proxyHost;
        mPort = port;
    }

    /**
     * 转换创建SSLSocketFactory工厂方法
     *
     * @return SSLSocketFactory SSL工厂
     */
    private SSLSocketFactory createSslSocketFactory() {
        LogUtil.d(TAG, "start createSslSocketFactory for okhttp client");
        SSLSocketFactory sslSocketFactory = null;
        try {
            // The context is pinned to TLSv1.2 and trusts only through mTrustManager.
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, new TrustManager[]{mTrustManager}, new SecureRandom());
            sslSocketFactory = sslContext.getSocketFactory();
            return sslSocketFactory;
        } catch (NoSuchAlgorithmException exception) {
            LogUtil.e(TAG, "createSSLSocketFactory failed,Exception is: " + exception.getMessage());
        } catch (KeyManagementException exception) {
            LogUtil.e(TAG, "createSSLSocketFactory failed,Exception is: " + exception.getMessage());
        }
        // Reached only after an exception was caught, so the returned value is null, and init then
        // leaves OkHttp's own TLS defaults in place.
        LogUtil.e(TAG, "createSslSocketFactory failed ,will return DefaultSslSocketFactory, will not set ssl");
        return sslSocketFactory;
    }

    /**
     * okhttp代理执行初始化方法
     */
    public void init() {
        // Every connection this client makes goes through the HTTP proxy at the configured host
        // and port.
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(mProxyHost, mPort));
        // Redirects are not followed, so a 3xx reply comes back to buildWebResourceResponse, which
        // turns it into a null result.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().proxy(proxy)
            .followRedirects(false)
            .followSslRedirects(false)
            .readTimeout(DEFAULT_READ_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        SSLSocketFactory sslSocketFactory = createSslSocketFactory();
        // The custom hostname verifier is installed only together with the custom socket factory.
        if (sslSocketFactory != null) {
            builder.sslSocketFactory(sslSocketFactory, mTrustManager).hostnameVerifier(new OkHttpProxyHostnameVerifier());
        }
        mOkHttpClient = builder.build();
        // Set last, so isInitSuccess reports true only once mOkHttpClient is usable.
        isInitSuccess = true;
        LogUtil.d(TAG, "okhttp Proxy client init success");
    }

    @SuppressLint("NewApi")
    private Request buildRequest(WebResourceRequest webResourceRequest) {
        Request.Builder builder = new Request.Builder();
        Map<String, String> requestHeaderMap = webResourceRequest.getRequestHeaders();
        // The WebView headers are copied first, and header() replaces earlier values of the same
        // name, so the Connection value set below overrides any copied one.
        for (Map.Entry<String, String> entry : requestHeaderMap.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        Request.Builder requestBuilder = builder
            .url(webResourceRequest.getUrl().toString())
            .cacheControl(CacheControl.FORCE_NETWORK)
            .header(REQUEST_HEADER_CONNECTION, "close");
        return requestBuilder.build();
    }

    @SuppressLint("NewApi")
    private WebResourceResponse buildWebResourceResponse(Response response) {
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            LogUtil.e(TAG, "getInputStream response body is null ,can't get inputStream");
            return null;
        }
        int statusCode = response.code();
        // A 301 or 302, for example, ends here, while 299 and 400 go on to be converted; the
        // response is closed because its body is never handed out.
        if (statusCode > REDIRECT_STATUS_CODE_MIN && statusCode < REDIRECT_STATUS_CODE_MAX) {
            LogUtil.e(TAG, "buildWebResourceResponse failed, WebResourceResponse can't support the status :"
                + statusCode);
            response.close();
            return null;
        }
        LogUtil.e(TAG, "get InputStream success," + "url " + response.request().url() +
            "  MIME is " + response.header("Content-Type")
            + " status is: " + response.code() + " reasonPhrase: " + response.message()
            + " Connection is:" + response.header(REQUEST_HEADER_CONNECTION) + " Content-Length:" + response.header(
            "Content-Length"));
        // Headers are copied into a map keyed by name, so for a repeated name such as Set-Cookie
        // only the last value is kept.
        int realHeaderSize = response.headers().size();
        Map<String, String> headerMap = new HashMap<>(realHeaderSize);
        // 拷贝真实的响应头
        Headers headers = response.headers();
        for (int headerIndex = 0; headerIndex < realHeaderSize; headerIndex++) {
            headerMap.put(headers.name(headerIndex), headers.value(headerIndex));
        }
        MediaType contentType = responseBody.contentType();
        // A Content-Type such as "text/html; charset=gbk" gives that charset's name; with no
        // charset the encoding falls back to utf-8.
        String contentEncoding = (contentType != null && contentType.charset() != null)
            ? contentType.charset().name() : "utf-8";
        // When the reply has no Content-Type header, "*" is passed on instead.
        String mimeType = HeaderUtils.getMineType(response.header("Content-Type", "*"));
        // WebResourceResponse does not accept an empty reason phrase, so "OK" is used when the
        // server sent none.
        String reasonPhrase = TextUtils.isEmpty(response.message()) ? "OK" : response.message();
        // The body stream is returned open, and the response is released only when the reader of
        // the WebResourceResponse closes that stream.
        return new WebResourceResponse(mimeType, contentEncoding, statusCode, reasonPhrase, headerMap,
            response.body().byteStream());
    }

    /**
     * @param webResourceRequest 表示webView要发起的请求参数体
     * @return okHttp内核获取到的请求结果
     */
    @SuppressLint("NewApi")
    public WebResourceResponse getProxyResponse(WebResourceRequest webResourceRequest) {
        // Returns null both before init and for a null request.
        if (mOkHttpClient == null || webResourceRequest == null) {
            LogUtil.e(TAG, "okHttpClient is null or webResourceRequest is null "
                + ",pls execute init method first then use");
            return null;
        }
        try {
            Request okhRequest = buildRequest(webResourceRequest);
            LogUtil.d(TAG, "getProxyResponse okhRequest url: " + okhRequest.url()
                + " Connection:" + okhRequest.header("Connection"));
            // execute() blocks the calling thread until the response headers arrive; connection
            // and timeout failures come out as IOException and yield null.
            Response response = mOkHttpClient.newCall(okhRequest).execute();
            return buildWebResourceResponse(response);
        } catch (IOException ioException) {
            LogUtil.e(TAG, "getProxyResponse failed, happen IOException:" + ioException.getMessage());
        }
        return null;
    }

    public boolean isInitSuccess() {
        return isInitSuccess;
    }

    /**
     * 服务器证书交给系统默认的TrustManager校验的TrustManager
     */
    public static class DefaultTrustManager implements X509TrustManager {

        /**
         * 客户端证书不做校验
         *
         * @param x509Certificates 证书链，至少有一个证书元素
         * @param authType 授权类型
         */
        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String authType)
            throws CertificateException {
        }

        /**
         * 服务器证书由系统默认的TrustManager校验
         *
         * @param x509Certificates 证书链，至少有一个证书元素
         * @param authType 授权类型
         */
        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String authType)
            throws CertificateException {
            try {
                // A new factory initialised with a null KeyStore loads the platform's default
                // trust anchors on every check, and its first trust manager does the real
                // validation, throwing CertificateException for an untrusted chain.
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                ((X509TrustManager) factory.getTrustManagers()[0]).checkServerTrusted(x509Certificates, authType);
            } catch (NoSuchAlgorithmException | KeyStoreException exception) {
                // Wrapping keeps to the method's contract, so any failure in setting up the
                // factory shows up as a certificate error and aborts the handshake.
                throw new CertificateException(exception);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // An empty array names no preferred issuers and has no effect on the server check
            // above.
            return new X509Certificate[0];
        }
    }
}
