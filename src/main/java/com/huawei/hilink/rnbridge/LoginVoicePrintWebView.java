/*
 * Shows a web login page in a WebView and catches an authorization code from the URLs the page
 * navigates to, then hands it to the JavaScript side through ModuleCallJs. onCreate clears
 * cookies, turns off storage, geolocation, file and content access, loads the configured URL and
 * installs a client picked by SDK level. Both client variants send URLs to handleUrl, which stores
 * the decoded code in the shared authCode field. The next onPageFinished pushes that code, clears
 * it and closes the activity.
 */
package com.huawei.hilink.rnbridge;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hilink.rnbridge.bridge.ModuleCallJs;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import app.core.AppLogger;
import app.core.ConfigManager;
import app.core.WebSettingsHelper;

public class LoginVoicePrintWebView extends Activity implements View.OnClickListener {
    private static final String logTag = LoginVoicePrintWebView.class.getSimpleName();

    /**
     * Resolved once when the class loads, from the "DOMAIN_VOICE_PRINT_LOGIN_URL" domain entry,
     * and shared by every instance.
     */
    private static final String voicePrintLoginUrl = ConfigManager.getInstance()
            .getDomain("DOMAIN_VOICE_PRINT_LOGIN_URL");

    private WebView webView;

    /**
     * Written by handleUrl and read in onPageFinished; it is reset to null after the push so one
     * code is delivered once.
     */
    private String authCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_via_web_view);

        ImageView backView = findViewById(R.id.common_title_back);
        if (backView != null) {
            backView.setOnClickListener(this);
        }

        TextView titleView = findViewById(R.id.common_title_text);
        if (titleView != null) {
            titleView.setText(R.string.voiceprint_bind_hwaccount);
        }

        // Drops cookies from any earlier session so the page starts signed out; the null callback
        // means no completion notice is wanted.
        CookieManager.getInstance().removeAllCookies(null);
        AppLogger.infoLog(logTag, "onCreate");
        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(false);
        settings.setGeolocationEnabled(false);
        WebSettingsHelper.applySecuritySettings(settings);
        // These run after the helper, so file and content access end up false whatever the helper
        // set.
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        AppLogger.infoLog(logTag, "url addJavascriptInterface");
        webView.loadUrl(voicePrintLoginUrl);
        // 设置webview的代理
        webView.setWebViewClient(
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? new AuthCodeWebViewClient() {
                    // On API 24 and up the WebResourceRequest overload is called; a null request
                    // or URI returns false, which leaves the WebView to load it itself.
                    @Override
                    public final boolean
                    shouldOverrideUrlLoading(final WebView atom,
                                             final WebResourceRequest request) {
                        if ((null == request)
                                || (null == request.getUrl())) {
                            return false;
                        }
                        return super.handleUrl(request.getUrl()
                                .toString());
                    }
                }
                        :
                        new AuthCodeWebViewClient() {
                            // Older devices call the String overload instead; both variants end in
                            // the same handleUrl.
                            @Override
                            public final boolean
                            shouldOverrideUrlLoading(final WebView atom,
                                                     final String url) {
                                if (null == url) {
                                    return false;
                                }
                                return super.handleUrl(url);
                            }
                        });
        // Tells the JavaScript side this screen was opened, with an empty payload, each time
        // onCreate runs.
        ModuleCallJs.getInstance().push("PushVoicePrintLoginVC", "");
    }

    @Override
    public void onClick(View view) {
        // The only registered click source is the title bar back button, so any click closes the
        // page without pushing a code.
        finish();
    }

    /**
     * Inner, not static, so it can read and write the activity's authCode and webView fields.
     */
    class AuthCodeWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            AppLogger.infoLog(logTag, "onPageStarted");
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            AppLogger.infoLog(logTag, "onPageFinished");
            // A push happens only after handleUrl captured a code. Clearing the field before
            // finish stops a second onPageFinished from pushing the same code again.
            if (null != authCode) {
                ModuleCallJs.getInstance().push("voiceprintAuthcode", authCode);
                authCode = null;
                finish();
            }
        }

        /**
         * Always returns true, so the WebView never follows a URL on its own here. URLs without
         * the marker are reloaded by hand through webView.loadUrl. The code is the text between
         * the first and second "=". For example, "cb?authorization_code=ab%2Bc" splits into two
         * parts and index 1 decodes to "ab+c".
         */
        final boolean handleUrl(final String url) {
            // check if must parse string
            if (url.contains("authorization_code=")) {
                String[] arrayUrl = url.split("=");
                if ((arrayUrl.length > 1) && !TextUtils.isEmpty(arrayUrl[1])) {
                    try {
                        // If decoding throws, authCode keeps whatever it held before and only an
                        // error is logged.
                        authCode = URLDecoder.decode(arrayUrl[1], "utf-8");
                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                        AppLogger.errorLog(logTag, "url decode error");
                    }
                    AppLogger.infoFormatted(logTag, "mAuthCodeAfterDecoded is %{private}s", authCode);
                } else {
                    // A marker with nothing after "=" leaves authCode untouched, so no push
                    // follows on page finish.
                    AppLogger.warnLog(logTag, "urlSplitStrArray is invalid");
                }
            } else {
                if (webView != null) {
                    webView.loadUrl(url);
                }
            }

            return true;
        }
    }
}
