/*
 * Shows a web page from a push message in a WebView under a title bar. onCreate reads the title
 * and URL from the launching intent, restricts file, content and geolocation access, applies
 * WebSettingsHelper's settings, installs progress, page-load and download callbacks, removes three
 * named JavaScript interfaces and loads the URL. The title-bar back button and the hardware back
 * key both step back through the WebView history, closing the activity only when there is no page
 * to return to. Download links are handed to any app that handles ACTION_VIEW.
 */
package com.huawei.smartspeaker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hilink.common.util.CommonLibUtil;
import app.core.WebSettingsHelper;

import java.io.UnsupportedEncodingException;

import com.huawei.hilink.common.log.LogUtil;

/**
 * 该类主要用于pushMessage的h5页面的显示
 *
 */
public class WebViewBaseActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "WebViewBaseActivity";

    private String pushUrl = "";

    private String pushTitle = "";

    private ImageView backButton;

    private TextView titleText;

    private WebView webView;

    private WebSettings webSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null for a missing extra and overwrites the empty defaults;
            // the isEmpty checks below treat null the same as empty.
            pushTitle = intent.getStringExtra("push_title");
            pushUrl = intent.getStringExtra("push_url");
        }
        setContentView(R.layout.webview_base_layout);
        LogUtil.info(TAG, "....initview.....");
        backButton = findViewById(R.id.common_title_back);
        backButton.setOnClickListener(this);
        titleText = findViewById(R.id.common_title_text);
        // With no title, the layout's own text stays.
        if (!TextUtils.isEmpty(pushTitle)) {
            titleText.setText(pushTitle);
        }

        webView = findViewById(R.id.web_view);
        webSettings = webView.getSettings();
        // 开启DOM存储
        webSettings.setDomStorageEnabled(true);
        // 禁止文件访问
        webSettings.setAllowFileAccess(false);
        // 关闭 js 获取地理位置的功能
        webSettings.setGeolocationEnabled(false);
        // 禁止访问content数据
        webSettings.setAllowContentAccess(false);
        // 禁止file URL中的js访问文件
        webSettings.setAllowFileAccessFromFileURLs(false);

        // This runs after the explicit settings above, so it overrides any of them it sets again.
        WebSettingsHelper.initSettings(webSettings);
        LogUtil.info(TAG, "loadUrl.urlString:" + CommonLibUtil.formatStringByStar(pushUrl));
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setWebViewClient(new PageLoadClient());
        webView.setDownloadListener(new DownloadHandler());
        webView.setVisibility(View.VISIBLE);
        // These three names are removed even if they were never registered.
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");

        // With no URL, nothing is loaded and the WebView stays blank.
        if (!TextUtils.isEmpty(pushUrl)) {
            String temp;
            try {
                // Encoding to UTF-8 and decoding again gives an equal string, except that any
                // unpaired surrogate becomes '?'.
                temp = new String(pushUrl.getBytes("UTF-8"), "UTF-8");
                webView.loadUrl(temp);
            } catch (UnsupportedEncodingException e) {
                LogUtil.error(TAG, "--UnsupportedEncodingException--");
            }
        }
    }

    /**
     * 点击返回键
     *
     * @param view View
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.common_title_back) {
            // 标题栏返回
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumeTimers acts on every WebView in the process, not only this one.
        webView.resumeTimers();
    }

    /**
     * 点击物理按键返回
     *
     * @param keyCode KeyCode
     * @param event   KeyEvent
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed by returning true, so the default handling never sees
        // it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 进度监听
     */
    final static class ProgressChromeClient extends WebChromeClient {

        /**
         * 进度监听方法
         *
         * @param view        WebView对象
         * @param newProgress WebView加载进度
         */
        @Override
        public final void onProgressChanged(WebView view, int newProgress) {
            // A null view or negative progress skips the default handling.
            if (view == null || newProgress < 0) {
                LogUtil.warn(TAG, "webView onProgressChanged WebView is null or newProgress < 0");
                return;
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * webview加载完成回调
     */
    final static class PageLoadClient extends WebViewClient {
        /**
         * 页面加载完成
         *
         * @param view WebView对象
         * @param url  页面URL
         */
        @Override
        public final void onPageFinished(WebView view, String url) {
            // A null view or empty URL skips the default handling.
            if ( view == null || TextUtils.isEmpty(url)) {
                LogUtil.warn(TAG, "webView onPageFinished WebView is null or url is null");
                return;
            }
            LogUtil.info(TAG, "webView onPageFinished");
            super.onPageFinished(view, url);
        }
    }

    /**
     * 点击下载文件回调
     */
    final class DownloadHandler implements DownloadListener {
        /**
         * 点击下载文件回调
         *
         * @param url  下载URL
         * @param userAgent User-Agent
         * @param contentDisposition Content-Disposition
         * @param mimetype mimetype
         * @param contentLength 文件长度
         */
        @Override
        public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
            // A null URL is ignored before Uri.parse is reached.
            if (url == null) {
                LogUtil.warn(TAG, "onDownloadStart url is null");
                return;
            }
            try {
                LogUtil.info(TAG, "url-- :" + CommonLibUtil.formatStringByStar(url));
                // The download is handed to an external app; if none handles the URL, the error is
                // logged and the download is skipped.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogUtil.error(TAG, "--ActivityNotFoundException");
            }
        }
    }

}
