// Stand-in for React Native's com.facebook.react.views.webview.ReactWebViewManager: only its SSL error callback
// interface is used here.
package com.facebook.react.views.webview;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

public class ReactWebViewManager {
    private ReactWebViewManager() {
    }

    public interface SslErrorCallback {
        void checkSslError(WebView webView, SslErrorHandler handler, SslError error);
    }
}
