/*
 * Hosts the web page a user signs in through to finish network setup, and closes it when that
 * setup ends. onCreate checks the caller and configures the WebView. It then builds a
 * PortalController and binds it to BluetoothLeService, registers its local broadcast receiver, and
 * subscribes to three EventBus actions. Those events, the exit dialog and onDestroy all lead into
 * the same teardown: destroy the WebView, release the controller, then finish. The static helpers
 * let outside listener classes reach private dialogs and state. The inner PortalWebViewClient logs
 * page events, asks the user about certificate errors, and routes some requests through the
 * controller.
 */
package com.huawei.hilink.networkconfig.portalnetworkagent;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.hilink.networkconfig.R;
import com.huawei.hilink.networkconfig.activity.NetworkActivity;
import com.huawei.hilink.networkconfig.portalnetworkagent.constant.HeaderUtils;
import com.huawei.hilink.networkconfig.service.BluetoothLeService;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import app.core.AlertDialogParams;
import app.core.AppLogger;
import app.core.CertificateTipClickListener;
import app.core.CommonUtil;
import app.core.DialogFactory;
import app.core.EventBus;
import app.core.ExitCancelListener;
import app.core.ExitConfirmListener;
import app.core.PortalClickListener;
import app.core.PortalController;
import app.core.PortalEventListener;
import app.core.SslCancelListener;
import app.core.SslProceedListener;
import app.core.ToastUtil;

/**
 * 网页版认证配网界面
 */
public class PortalNetworkActivity extends NetworkActivity implements View.OnClickListener {
    /**
     * 日志TAG
     */
    private static final String TAG = PortalNetworkActivity.class.getName();

    /**
     * Event names subscribed in onCreate and unsubscribed in onDestroy; handlePortalAction
     * switches on these same literals, so a new action must be added in both places.
     */
    private static final String[] portalActions = {
            "action_portal_network_connected",
            "action_portal_connect_timeout",
            "action_portal_user_cancel",
    };

    private WebView webView;

    private ImageView refreshButton;

    private TextView cancelButton;

    private ImageView helpButton;

    private TextView urlText;

    /**
     * Owns the service binding, the broadcast receiver and a reference to webView; it becomes null
     * after releaseNetworkHelper, so later readers must check it.
     */
    private PortalController networkHelper;

    /**
     * Kept so that opening help again can dismiss the earlier dialog; dismissHelpDialog clears it.
     */
    private AlertDialog helpDialog;

    private AlertDialog exitDialog;

    /**
     * Set by PortalWebViewClient each time a certificate error dialog is built, so only the latest
     * dialog is reachable from here.
     */
    private AlertDialog sslErrorDialog;

    ProgressBar progressBar;

    /**
     * Built with this activity and passed to EventBus.subscribe and unsubscribe with the same
     * portalActions array.
     */
    private final EventBus.EventListener actionListener = new PortalEventListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the referring package is not this app's own package, the activity finishes before any
        // view or field is set, so teardown code meets null webView and networkHelper and skips
        // through its null checks.
        String referrerPackage = CommonUtil.getReferrerPackage(this);
        if (!getPackageName().equals(referrerPackage)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_portal_net_work);
        webView = findViewById(R.id.campus_network_webview);
        refreshButton = (ImageView) findViewById(R.id.id_refesh);
        refreshButton.setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.id_campus_cancel);
        cancelButton.setOnClickListener(this);
        helpButton = (ImageView) findViewById(R.id.id_portal_help);
        helpButton.setOnClickListener(this);
        urlText = (TextView) findViewById(R.id.id_campus_url);
        progressBar = (ProgressBar) findViewById(R.id.campus_progress);
        WebSettings settings = webView.getSettings();
        // JavaScript and wide-viewport overview mode are on so the sign-in page can run scripts
        // and fit the screen.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // File, content-URI and geolocation access are turned off, so the page can reach only
        // network content.
        settings.setAllowFileAccess(false);
        settings.setGeolocationEnabled(false);
        settings.setAllowContentAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);

        // setMixedContentMode exists only from API level 21, so older devices keep the WebView
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setWebViewClient(new PortalWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden when progress reaches 100 and shown for every lower value, so
                // it reappears each time a new load starts.
                progressBar.setVisibility(newProgress == 100 ? ProgressBar.GONE : ProgressBar.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        });

        networkHelper = new PortalController(this, webView);
        // The lines below act directly on the controller's fields; serviceBound keeps the result
        // of bindService so that release unbinds only a binding that succeeded.
        PortalController controller = networkHelper;
        // 绑定蓝牙服务并注册广播接收器
        Intent serviceIntent = new Intent(controller.context, BluetoothLeService.class);
        // This binding is undone in releaseNetworkHelper, or earlier by the controller's release.
        controller.serviceBound =
            controller.context.bindService(serviceIntent, controller.serviceConnection, Context.BIND_AUTO_CREATE);
        AppLogger.infoLog(PortalController.TAG, "registerReceiverWithService");
        // The receiver listens for the service's data-available and GATT-disconnected broadcasts
        // through LocalBroadcastManager, so only broadcasts sent inside this process arrive.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(controller.context);
        BroadcastReceiver receiver = controller.gattUpdateReceiver;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.hilink.networkconfig.service.ACTION_DATA_AVAILABLE");
        filter.addAction("com.huawei.hilink.networkconfig.service.ACTION_GATT_DISCONNECTED");
        broadcastManager.registerReceiver(receiver, filter);
        controller.receiverRegistered = true;
        // Subscribing comes last, after the controller exists, because handlePortalAction tears
        // that controller down.
        EventBus.subscribe(actionListener, 2, portalActions);
    }

    /**
     * Releases in order: cancel the portal, clear the service's write callback under
     * BluetoothLeService.LOCK, drop the service, unbind if bound, unregister the receiver, then
     * clear the context. The outer null check makes a second call do nothing.
     */
    private void releaseNetworkHelper() {
        if (networkHelper != null) {
            PortalController controller = networkHelper;
            controller.cancelPortal();
            if (controller.bluetoothService != null) {
                BluetoothLeService service = controller.bluetoothService;
                // The callback is cleared inside the service's lock so a thread holding that lock
                // never sees it change partway through.
                synchronized (BluetoothLeService.LOCK) {
                    service.mPortalBluetoothWriteDataCallback = null;
                }
                controller.bluetoothService = null;
            }
            if (controller.serviceBound) {
                controller.context.unbindService(controller.serviceConnection);
                controller.serviceBound = false;
            }
            controller.unregisterReceiverWithService();
            controller.context = null;
            controller.portalInitStarted = false;
            networkHelper = null;
        }
    }

    /**
     * The WebView is taken out of the root layout before destroy() is called.
     */
    private void destroyWebView() {
        if (webView != null) {
            // 清除缓存
            webView.clearCache(true);
            // 移除视图
            LinearLayout webRoot = (LinearLayout) findViewById(R.id.root);
            webRoot.removeView(webView);
            webView.destroy();
        }
    }

    /**
     * The WebView is destroyed before the controller is released, then the EventBus subscription
     * is removed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.infoLog(TAG, "onDestroy");
        destroyWebView();
        releaseNetworkHelper();
        EventBus.unsubscribe(actionListener, portalActions);
    }

    /**
     * Back does not close the page directly; it opens the same exit confirmation as the cancel
     * button.
     */
    @Override
    public void onBackPressed() {
        showExitDialog(getString(R.string.str_cancel_portal));
    }

    /**
     * Views are matched by id; refresh loads PortalController.jpegUrl through the controller's
     * WebView rather than reloading the current page.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == cancelButton.getId()) {
            showExitDialog(getString(R.string.str_cancel_portal));
        } else if (vId == refreshButton.getId()) {
            networkHelper.webView.loadUrl(PortalController.jpegUrl);
        } else if (vId == helpButton.getId()) {
            // Any help dialog still showing is dismissed first, so repeated taps leave only one on
            // screen.
            if (helpDialog != null && helpDialog.isShowing() && !isFinishing() && !isDestroyed()) {
                AppLogger.infoLog(TAG, "帮助提示框已存在");
                helpDialog.dismiss();
            }
            AlertDialogParams params = new AlertDialogParams();
            params.isCancelable = true;
            View contentView = LayoutInflater.from(PortalNetworkActivity.this)
                    .inflate(R.layout.dialog_portal_help, null);
            Button button = contentView.findViewById(R.id.dialog_campus_network_sure);
            button.setOnClickListener(new PortalClickListener(this));

            // No dialog listeners are passed; the dialog's own button carries a
            // PortalClickListener instead.
            helpDialog = DialogFactory.createDialog(contentView, this, null, null, params);

            // createDialog may return null, and a dialog must not be shown for an activity that is
            // finishing or destroyed.
            if (helpDialog != null && !isFinishing() && !isDestroyed()) {
                helpDialog.show();
            }
        } else {
            AppLogger.warnLog(TAG, "此处没有任何控件被触发，故不作处理");
        }
    }

    /**
     * Replaces any exit dialog that is showing, then builds a new one whose positive button is
     * labeled to exit setup and whose negative button is labeled to keep going.
     */
    private void showExitDialog(String message) {
        if (exitDialog != null && exitDialog.isShowing() && !isFinishing() && !isDestroyed()) {
            exitDialog.dismiss();
        }
        AppLogger.infoLog(TAG, "点击了退出框");

        AlertDialogParams params = new AlertDialogParams();
        params.isCancelable = true;
        params.message = message;
        params.negative = this.getString(R.string.temporarily_not_cancel);
        params.positive = this.getString(R.string.Exit_the_distribution_network);
        exitDialog = DialogFactory.createDialog(null, this, new ExitConfirmListener(this),
            new ExitCancelListener(this), params);

        if (exitDialog != null && !isFinishing() && !isDestroyed()) {
            exitDialog.show();
        }
    }

    /**
     * Called with the activity because it is static. A null event or an empty name is ignored.
     * Each handled action runs the same teardown, but only while the activity is still alive, so a
     * late event after finish does nothing more.
     */
    public static void handlePortalAction(PortalNetworkActivity activity, EventBus.Event event) {
        if (event == null || TextUtils.isEmpty(event.name)) {
            return;
        }
        switch (event.name) {
            // On a successful connection the activity finishes without setting a result.
            case "action_portal_network_connected":
                AppLogger.infoLog(TAG, "device connect portal network, close auth page");
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.destroyWebView();
                    activity.releaseNetworkHelper();
                    activity.finish();
                }
                break;
            case "action_portal_connect_timeout":
                // The timeout result uses code 10001 and puts the message's resource id (an int)
                // under portalErrorMsg. It is set before the liveness check, so the result is
                // recorded even when the activity is already finishing.
                Intent intent = new Intent();
                intent.putExtra("portalErrorMsg", R.string.portal_certification_time_out);
                activity.setResult(10001, intent);
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.destroyWebView();
                    activity.releaseNetworkHelper();
                    activity.finish();
                }

                break;
            case "action_portal_user_cancel":
                AppLogger.infoLog(TAG, "user cancel, close auth page");
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.destroyWebView();
                    activity.releaseNetworkHelper();
                    activity.finish();
                }
                break;
            default:
                AppLogger.infoLog(TAG, "don't handle other action");
                break;
        }
    }

    /**
     * The field is cleared whether or not the dialog was showing, so the next help tap starts
     * fresh.
     */
    public static void dismissHelpDialog(PortalNetworkActivity activity) {
        // 关闭弹框
        if (activity.helpDialog != null) {
            if (activity.helpDialog.isShowing() && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.helpDialog.dismiss();
            }
            activity.helpDialog = null;
        }
    }

    /**
     * Only acts while a controller exists: it calls release(), returns result 10001 with
     * dropOutPortal set to true, and finishes. If the controller is already null, the tap does
     * nothing.
     */
    public static void onDropOutConfirmed(PortalNetworkActivity activity) {
        AppLogger.infoLog(TAG, "点击弹框中的确认键退出网页认证配网");
        PortalController portalController = activity.networkHelper;
        if (portalController != null) {
            portalController.release();
            Intent intent = new Intent();
            intent.putExtra("dropOutPortal", true);
            activity.setResult(10001, intent);
            activity.finish();
        }
    }

    /**
     * Like dismissHelpDialog, this clears exitDialog even when it was not showing.
     */
    public static void dismissExitDialog(PortalNetworkActivity activity) {
        AppLogger.infoLog(TAG, "点击弹框中的取消键不退出网页认证配网");
        if (activity.exitDialog != null) {
            if (activity.exitDialog.isShowing() && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.exitDialog.dismiss();
            }
            activity.exitDialog = null;
        }
    }

    /**
     * An inner class, so it reads the activity's networkHelper, urlText and sslErrorDialog and
     * calls its getString and lifecycle checks directly.
     */
    public final class PortalWebViewClient extends WebViewClient {
        /**
         * Maps a host name to a Boolean; only a host mapped to true skips the certificate dialog
         * in onReceivedSslError.
         */
        public final Map<String, Boolean> trustedHosts = new HashMap<>(5);

        @SuppressLint("NewApi")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning false lets the WebView load the URL itself.
            if (view == null || request == null) {
                return false;
            }
            Uri uri = request.getUrl();
            if (uri != null) {
                AppLogger.infoFormatted(TAG, "shouldOverrideUrlLoading-->> %{public}s", CommonUtil.maskUrl(uri.toString()));
                // The address bar shows the full URL, while the log line above only gets the
                // masked form.
                urlText.setText(uri.toString());
            }

            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            if (view == null || TextUtils.isEmpty(url)) {
                return;
            }
            super.onLoadResource(view, url);
            AppLogger.infoFormatted(TAG, "onLoadResource-->> %{public}s", CommonUtil.maskUrl(url));
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap faviconBitmap) {
            if (view == null || TextUtils.isEmpty(url) || faviconBitmap == null) {
                return;
            }
            super.onPageStarted(view, url, faviconBitmap);
            AppLogger.infoFormatted(TAG, "onPageStarted-->> %{public}s", CommonUtil.maskUrl(url));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (view == null || TextUtils.isEmpty(url)) {
                return;
            }
            super.onPageFinished(view, url);
            AppLogger.infoFormatted(TAG, "onPageFinished-->> %{public}s", CommonUtil.maskUrl(url));
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler sslErrorHandler, SslError error) {
            if (view == null || sslErrorHandler == null || error == null) {
                return;
            }
            AppLogger.errorFormatted(TAG, "onReceivedSslError error %{public}d", error.getPrimaryError());
            try {
                URL errorUrl = new URL(error.getUrl());
                String host = errorUrl.getHost();
                /*
                 如果用户曾选择忽略该主机的证书错误，则放过
                 */
                if (trustedHosts.get(host) != null && trustedHosts.get(host)) {
                    sslErrorHandler.proceed();
                    return;
                }

                String result;
                // SSL_INVALID and any code not listed share the same generic message.
                switch (error.getPrimaryError()) {
                    case SslError.SSL_UNTRUSTED:
                        result = getString(R.string.ssl_error_untrusted);
                        break;
                    case SslError.SSL_EXPIRED:
                        result = getString(R.string.ssl_error_expired);
                        break;
                    case SslError.SSL_IDMISMATCH:
                        result = getString(R.string.ssl_error_id_mismatch);
                        break;
                    case SslError.SSL_NOTYETVALID:
                        result = getString(R.string.ssl_error_not_yet_valid);
                        break;
                    case SslError.SSL_DATE_INVALID:
                        result = getString(R.string.ssl_error_date_invalid);
                        break;
                    case SslError.SSL_INVALID:
                        result = getString(R.string.ssl_error_invalid);
                        break;
                    default:
                        result = getString(R.string.ssl_error_invalid);
                        break;
                }
                // The dialog text is prefix + reason + suffix; for example an expired certificate
                // shows the prefix, then the ssl_error_expired text, then the suffix.
                String messageBuilder = getString(R.string.notification_error_ssl_cert_invalid_prefix) +
                    result +
                    getString(R.string.notification_error_ssl_cert_invalid_suffix);

                View sslErrorView = View.inflate(PortalNetworkActivity.this, R.layout.dialog_portal_sslerror, null);

                TextView sslErrorContentTV = sslErrorView.findViewById(R.id.ssl_error_content_text);
                sslErrorContentTV.setText(messageBuilder);

                // The certificate's toString() output goes into a text view, which is also handed
                // to the tip's click listener.
                String certificateInfo = error.getCertificate().toString();
                TextView sslCertificateContentTV = sslErrorView.findViewById(R.id.ssl_error_certificate_content_text);
                sslCertificateContentTV.setText(certificateInfo);

                TextView sslCertificateTipTV = sslErrorView.findViewById(R.id.ssl_error_certificate_tip_text);
                sslCertificateTipTV.setOnClickListener(new CertificateTipClickListener(sslCertificateContentTV));

                Button sslCancelButton = sslErrorView.findViewById(R.id.ssl_error_cancel_btn);
                // Both buttons get the handler, so the page load waits until one of them calls
                // cancel or proceed; the proceed listener also gets the host.
                sslCancelButton.setOnClickListener(new SslCancelListener(this, sslErrorHandler));

                Button sslProceedButton = sslErrorView.findViewById(R.id.ssl_error_ok_btn);
                sslProceedButton.setOnClickListener(new SslProceedListener(this, host, sslErrorHandler));

                AlertDialog.Builder builder = new AlertDialog.Builder(PortalNetworkActivity.this);
                // The view is set after create() on the dialog itself, not on the builder.
                sslErrorDialog = builder.create();
                sslErrorDialog.setView(sslErrorView);

                if (!isFinishing() && !isDestroyed()) {
                    sslErrorDialog.show();
                }
            } catch (MalformedURLException e) {
                AppLogger.errorLog(TAG, "onReceivedSslError find unSupport protocol in the error url");
                sslErrorHandler.cancel();
                ToastUtil.showShort(PortalNetworkActivity.this, getString(R.string.ssl_error_url_malformated_exception));
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (view == null || request == null || error == null) {
                return;
            }
            super.onReceivedError(view, request, error);
            Uri uri = request.getUrl();
            AppLogger.errorFormatted(TAG, "onReceivedError errorCode %{public}d, request Url %{public}s",
                error.getErrorCode(), CommonUtil.maskUrl(uri == null ? "" : uri.toString()));
        }

        @SuppressLint("NewApi")
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // Only the request and response are null-checked here; status code and masked URL are
            // then logged.
            if (request == null || errorResponse == null) {
                return;
            }
            super.onReceivedHttpError(view, request, errorResponse);
            Uri uri = request.getUrl();
            AppLogger.errorFormatted(TAG, "onReceivedHttpError error statusCode=%{public}d, request Url %{public}s",
                errorResponse.getStatusCode(), CommonUtil.maskUrl(uri == null ? "" : uri.toString()));
        }

        @SuppressLint({"NewApi"})
        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (view == null || request == null) {
                return null;
            }
            Uri uri = request.getUrl();
            String url = uri == null ? "" : uri.toString();
            AppLogger.infoFormatted(TAG, "shouldInterceptRequest: %{public}s", CommonUtil.maskUrl(url));
            // A favicon subresource request is answered with the empty_favicon.ico asset.
            // Main-frame requests for that path are not matched. If the asset cannot be opened,
            // null is returned and the WebView fetches the icon normally.
            if (!request.isForMainFrame() && "/favicon.ico".equals(request.getUrl().getPath())) {
                AppLogger.infoFormatted(TAG, "set local favicon for the url: %{public}s", CommonUtil.maskUrl(url));
                try {
                    InputStream inputStream =
                            new BufferedInputStream(view.getContext().getAssets().open("empty_favicon.ico"));
                    return new WebResourceResponse("image/x-icon", null, inputStream);
                } catch (IOException e) {
                    AppLogger.errorLog(TAG, "local favicon process failed, occur ERROR");
                    return null;
                }
            }

            // 判断是否需要拦截该请求
            PortalController helper = networkHelper;
            // URLs that HeaderUtils flags are fetched by the controller's proxyConfig. A null
            // result is logged and returned, and the WebView then loads the URL itself.
            if (helper != null && HeaderUtils.isLocalLoadingUrl(request.getUrl().toString())) {
                // 拦截网络请求
                WebResourceResponse response = helper.proxyConfig.getProxyResponse(request);
                if (null == response) {
                    AppLogger.warnFormatted(TAG,
                        "OkHttpClient get response failed, webView will process, url: %{public}s",
                        CommonUtil.maskUrl(url));
                }
                return response;
            }

            return super.shouldInterceptRequest(view, request);
        }

        /**
         * The dialog is dismissed and the field cleared only when it is showing and the activity
         * is alive; otherwise the field keeps its dialog.
         */
        public void dismissSslErrorDialog() {
            if (sslErrorDialog != null) {
                if (sslErrorDialog.isShowing() && !isFinishing() && !isDestroyed()) {
                    sslErrorDialog.dismiss();
                    sslErrorDialog = null;
                }
            }
        }
    }
}
