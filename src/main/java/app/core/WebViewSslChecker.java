/*
 * Handles WebView SSL errors by repeating the request to the failing URL through OkHttp. That
 * request uses a socket factory from CertificateManager for that URL, TrustAllManager and OkHttp's
 * standard hostname verifier. The outcome of this second request decides whether the WebView goes
 * on or stops loading.
 */
package app.core;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.tls.OkHostnameVerifier;

public class WebViewSslChecker implements SslErrorListener {
    private static final String LOG_TAG = WebViewSslChecker.class.toString();

    @Override
    public final void handleSslError(final WebView webView, final SslErrorHandler sslErrorHandler, SslError error) {
        // With any argument missing the method returns without calling proceed or cancel on the
        // handler.
        if (NullCheckUtils.isNullOrEmpty(webView) || NullCheckUtils.isNullOrEmpty(sslErrorHandler) || NullCheckUtils.isNullOrEmpty(error)) {
            AppLogger.warnLog(LOG_TAG, "handleSslError failed, invalid params");
            return;
        }
        // A new client is built for each SSL error, so no connection pool or settings are shared
        // between checks.
        OkHttpClient client = new OkHttpClient.Builder().sslSocketFactory(CertificateManager.createSocketFactory(error.getUrl()), new TrustAllManager()).hostnameVerifier(OkHostnameVerifier.INSTANCE).build();
        // enqueue runs the request off the calling thread; the handler is answered later from
        // OkHttp's callback thread.
        client.newCall(new Request.Builder().url(error.getUrl()).build()).enqueue(new Callback() {
            @Override
            public final void onFailure(Call call, IOException e) {
                AppLogger.errorLog(WebViewSslChecker.LOG_TAG, "check ssl failed, request exception");
                // A transport or handshake failure cancels the WebView load.
                sslErrorHandler.cancel();
            }

            @Override
            public final void onResponse(Call call, Response response) throws IOException {
                // Any response, whatever its HTTP status, counts as success. The body is closed at
                // once to release the connection, and the WebView is then told to proceed.
                response.close();
                AppLogger.infoLog(WebViewSslChecker.LOG_TAG, new Object[]{"customised check ssl success,will go on"});
                sslErrorHandler.proceed();
            }
        });
    }
}
