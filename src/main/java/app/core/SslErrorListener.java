/*
 * Callback that receives a WebView, its SSL error handler and the SSL error.
 */
package app.core;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

public interface SslErrorListener {
    void handleSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError);
}
