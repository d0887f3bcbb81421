package com.huawei.hilink.rnbridge.webview;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.reactnativecommunity.webview.RNCWebViewManager;

import app.core.SslErrorListener;
import app.core.WebViewSslChecker;

/**
 * Webview manager for Rn
 */
@ReactModule(name = CustomisedReactWebViewManager.REACT_CLASS)
public class CustomisedReactWebViewManager extends RNCWebViewManager {
    // REACT_CLASS of Rn module
    protected static final String REACT_CLASS = "RNCWebView";

    /**
     * One handler shared by all web views. It is read when each SSL error arrives, so replacing it
     * also affects existing views.
     */
    private static SslErrorListener sWebViewErrorHandler = new WebViewSslChecker();

    /**
     * set a new SSL checker
     * @param sslErrorHandler
     */
    public static void setWebViewErrorHandler(SslErrorListener sslErrorHandler) {
        sWebViewErrorHandler = sslErrorHandler;
    }

    /**
     * Add listeners to a created webview.
     * @param reactContext context of ROS
     * @param webView webview object
     */
    @Override
    public void addEventEmitters(ThemedReactContext reactContext, WebView webView) {
        super.addEventEmitters(reactContext, webView);
        // Set after super so this client replaces the one installed there.
        webView.setWebViewClient(new SafeWebViewClient());
    }

    /**
     * WebView client that passes SSL errors to the configured error handler
     */
    protected static final class SafeWebViewClient extends RNCWebViewManager.RNCWebViewClient {
        @Override
        public final void onReceivedSslError(WebView wv, SslErrorHandler handler, SslError e) {
            if (sWebViewErrorHandler != null && !"".equals(sWebViewErrorHandler) && !"null".equals(sWebViewErrorHandler)) {
                sWebViewErrorHandler.handleSslError(wv, handler, e);
            } else {
                super.onReceivedSslError(wv, handler, e);
            }
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            // Returns the superclass decision, or false when an argument is null. The superclass call
            // runs only for non-null arguments.
            if (webView != null && request != null) {
                return super.shouldOverrideUrlLoading(webView, request);
            }
            return false;
        }
    }

    @Override
    public boolean canOverrideExistingModule() {
        // Lets this manager replace an already registered module with the same "RNCWebView" name.
        return true;
    }
}
