package com.huawei.smartspeaker.client;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.facebook.react.views.webview.ReactWebViewManager;
import app.core.ProxyResourceLoader.DefaultTrustManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.tls.OkHostnameVerifier;

import com.huawei.hilink.common.log.LogUtil;

/**
 * Handles WebView SSL errors for React Native pages. It answers each error later, either
 * proceeding or cancelling, once a separate OkHttp request has finished.
 */
public class WebViewSslCallbackForRn implements ReactWebViewManager.SslErrorCallback {
    private static final String TAG = "WebViewSslCallbackForRn";

    public WebViewSslCallbackForRn() {
    }

    @Override
    public void checkSslError(final WebView webView, final SslErrorHandler handler, SslError error) {
        LogUtil.info(TAG, "checkSslError");
        // Without a WebView or a handler the error is left unanswered.
        if (webView == null || handler == null) {
            LogUtil.error(TAG, new Object[]{"checkSslError parameter illegal"});
            return;
        }
        // The check uses the URL that the SslError itself reports.
        String url = error.getUrl();
        checkSslCertOk(handler, url);
    }

    // Re-checks with OkHttp the certificate of the URL that failed and lets the WebView proceed only if the request succeeds
    private void checkSslCertOk(final SslErrorHandler handler, String url) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder = this.setCertificates(builder, url);

        Request request = new Request.Builder().url(url).build();
        OkHttpClient okHttpClient = builder.build();
        // The call is enqueued, so proceed or cancel runs later on an OkHttp thread, and exactly
        // one of them runs per check.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public final void onFailure(Call call, IOException e) {
                LogUtil.error(TAG, new Object[]{"onFailure"});
                handler.cancel();
            }

            @Override
            public final void onResponse(Call call, Response response) {
                response.close();
                LogUtil.info(TAG, "checkSslCertOk onSuccess");
                handler.proceed();
            }
        });
    }

    /**
     * Returns the same builder it was given, now using the ClientSslSocketFactory socket factory for
     * this URL and OkHttp's hostname verifier.
     */
    private OkHttpClient.Builder setCertificates(OkHttpClient.Builder okHttpClientBuilder, String url) {
        okHttpClientBuilder.sslSocketFactory(ClientSslSocketFactory.getSocketFactory(url), new DefaultTrustManager());
        okHttpClientBuilder.hostnameVerifier(OkHostnameVerifier.INSTANCE);
        return okHttpClientBuilder;
    }
}
