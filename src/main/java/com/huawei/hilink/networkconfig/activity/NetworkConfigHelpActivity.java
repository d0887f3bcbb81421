/*
 * Guide page shown after network configuration fails. It builds a help URL from a configured
 * format, the error code and the product id, then shows the page in a WebView, or an error layout
 * when there is no connection. A wait dialog covers loading; the WebView client shows and hides it
 * and switches to the error layout on load errors. A listener for net_changed bus events calls
 * onNetChanged, which loads the page once a connection appears. The static helpers let listener
 * classes close the page or open Wi-Fi settings.
 */
package com.huawei.hilink.networkconfig.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.hilink.common.util.SafeIntent;
import com.huawei.hilink.networkconfig.R;

import app.core.AppLogger;
import app.core.ConfigManager;
import app.core.ConnectivityUtils;
import app.core.EventBus;
import app.core.HelpClickListener;
import app.core.NetworkConfigEventListener;
import app.core.WebSettingsHelper;
import app.core.WifiSettingsClickListener;

/**
 * 配网失败引导页
 */
public class NetworkConfigHelpActivity extends NetworkActivity {
    private static final String tag = NetworkConfigHelpActivity.class.getSimpleName();
    /**
     * Read once, when the class is initialized, so later changes to the configured domain do not
     * reach it.
     */
    private static final String failedHelpUrlFormat =
        ConfigManager.getInstance().getDomain("NETWORK_CONFIG_FAILED_HELP");
    /**
     * Registered at the end of onCreate and unregistered in onDestroy under the same event name.
     */
    private EventBus.EventListener netChangeListener = new NetworkConfigEventListener(this);
    WebView webView;
    RelativeLayout errorLayout;
    Dialog waitDialog;
    private String helpUrl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_config_help);

        webView = findViewById(R.id.web_view);

        TextView titleText = findViewById(R.id.common_title_text);
        titleText.setText(R.string.IDS_network_config_help_title);

        findViewById(R.id.common_title_back).setOnClickListener(new HelpClickListener(this));

        findViewById(R.id.btn_set_network).setOnClickListener(new WifiSettingsClickListener(this));

        WebSettings webSettings = webView.getSettings();
        WebSettingsHelper.initSettings(webSettings);
        webSettings.setDomStorageEnabled(true);
        // The help page runs with file access, content access and geolocation turned off, while
        // DOM storage stays on.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setGeolocationEnabled(false);
        webSettings.setAllowContentAccess(false);
        webView.setWebViewClient(new NetworkConfigHelpWebViewClient(this));


        waitDialog = new Dialog(this, R.style.WaitDialogTheme);
        waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        waitDialog.setContentView(R.layout.wait_dialog_new);
        if (waitDialog.getWindow() != null) {
            waitDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        }
        // The user cannot cancel the wait dialog. Only the page callbacks and onDestroy dismiss it.
        waitDialog.setCancelable(false);

        Intent intent = getIntent();
        // With no intent, helpUrl stays null, so neither this method nor onNetChanged ever loads a
        // page.
        if (null != intent) {
            SafeIntent safeIntent = new SafeIntent(intent);
            String helpErrorCode = safeIntent.getStringExtra("HELP_ERROR_CODE");
            String deviceProdId = safeIntent.getStringExtra("prodId");
            AppLogger.infoFormatted(tag, "receive help code: %{public}s, prodId: %{public}s",
                    helpErrorCode, deviceProdId);

            // Missing extras fall back to defaults. For example, with neither extra set the URL
            // becomes String.format(format, "001T", "810", "001T"), with the product id filling
            // both of its slots.
            if (TextUtils.isEmpty(helpErrorCode)) {
                helpErrorCode = "810";
            }
            if (TextUtils.isEmpty(deviceProdId)) {
                deviceProdId = "001T";
            }
            if (TextUtils.equals(deviceProdId, "005E")) {
                deviceProdId = "003R";
            }
            helpUrl = String.format(failedHelpUrlFormat, deviceProdId, helpErrorCode, deviceProdId);
        }

        errorLayout = findViewById(R.id.rl_network_error);
        int netConnectedType = ConnectivityUtils.getConnectedType();
        // A value of -1 from getConnectedType is treated as no connection: the error layout
        // replaces the WebView and no wait dialog is shown.
        if (netConnectedType == -1) {
            boolean canShowDialog = !isDestroyed() && !isFinishing();
            if (canShowDialog) {
                errorLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
        } else {
            errorLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(helpUrl)) {
                webView.loadUrl(helpUrl);
                boolean canShowDialog = !isDestroyed() && !isFinishing();
                if (canShowDialog && !waitDialog.isShowing()) {
                    waitDialog.show();
                }
            }
        }
        EventBus.register(netChangeListener, 1, "net_changed");
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window is not left attached to a
        // destroyed activity.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        super.onDestroy();
        EventBus.unregister(netChangeListener, "net_changed");
    }

    public static void onNetChanged(NetworkConfigHelpActivity reference, EventBus.Event event) {
        if (event == null) {
            return;
        }
        if (TextUtils.equals(event.name, "net_changed")) {
            int netConnectedType = ConnectivityUtils.getConnectedType();
            // Reloads only when a connection exists, the WebView is hidden (not yet loaded, or its
            // load failed) and a URL exists. The wait dialog then comes from the client's
            // onPageStarted.
            if (netConnectedType != -1 && reference.webView.getVisibility() != View.VISIBLE
                    && !TextUtils.isEmpty(reference.helpUrl)) {
                reference.errorLayout.setVisibility(View.GONE);
                reference.webView.setVisibility(View.VISIBLE);
                reference.webView.loadUrl(reference.helpUrl);
            }
        } else {
            AppLogger.infoLog(tag, "do nothing");
        }
    }

    /**
     * 关闭activity
     */
    public static void closeHelpActivity(NetworkConfigHelpActivity reference) {
        reference.finish();
    }

    public static void openWifiSettings(NetworkConfigHelpActivity reference) {
        ConnectivityUtils.openWifiSettings(reference);
    }

}
