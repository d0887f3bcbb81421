/*
 * Ties the WebView's loading state to the help activity's wait dialog and error layout. A page
 * start shows the dialog and a finish hides it. Any load or HTTP error hides the dialog and swaps
 * the WebView for the error layout. Every callback first checks that the activity is neither
 * destroyed nor finishing, so no window work happens on a closing page.
 */
package com.huawei.hilink.networkconfig.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class NetworkConfigHelpWebViewClient extends WebViewClient {
    final NetworkConfigHelpActivity activity;

    NetworkConfigHelpWebViewClient(NetworkConfigHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        boolean noFinishing = !activity.isDestroyed() && !activity.isFinishing();
        if (noFinishing && !activity.waitDialog.isShowing()) {
            activity.waitDialog.show();
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        boolean noFinishing = !activity.isDestroyed() && !activity.isFinishing();
        if (noFinishing && activity.waitDialog.isShowing()) {
            activity.waitDialog.dismiss();
        }
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // These request-based error callbacks also fire for sub-resources such as images or
        // scripts, so one failing sub-resource hides the whole page.
        super.onReceivedError(view, request, error);
        boolean noFinishing = !activity.isDestroyed() && !activity.isFinishing();
        if (noFinishing && activity.waitDialog.isShowing()) {
            activity.waitDialog.dismiss();
        }
        if (noFinishing) {
            activity.errorLayout.setVisibility(View.VISIBLE);
            activity.webView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse
        errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        boolean noFinishing = !activity.isDestroyed() && !activity.isFinishing();
        if (noFinishing && activity.waitDialog.isShowing()) {
            activity.waitDialog.dismiss();
        }
        // The error layout is shown even when onPageFinished has already dismissed the dialog.
        if (noFinishing) {
            activity.errorLayout.setVisibility(View.VISIBLE);
            activity.webView.setVisibility(View.GONE);
        }
    }
}
