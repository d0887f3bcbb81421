/*
 * Drives portal WLAN sign-in over a Bluetooth LE link. When the bound service connects, it starts
 * a local proxy server, a port status task, a remote selector, a Bluetooth write queue and a
 * response manager on the shared executor. A port listener later stores the proxy configuration
 * for the reported port, and checkProxyStatus waits for every part before the handler loads the
 * page in the WebView. Status codes arriving by local broadcast, a Bluetooth disconnect, or a
 * 190-second timer end the session through cancelPortal, which resets the shared singletons.
 * release also sends a final command, unbinds the service and unregisters the receiver.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.hilink.common.util.SafeIntent;
import com.huawei.hilink.networkconfig.R;
import com.huawei.hilink.networkconfig.portalnetworkagent.PortalNetworkActivity;
import com.huawei.hilink.networkconfig.service.BluetoothLeService;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

/**
 * Sign in to WLAN using Portal
 *
 */
public class PortalController
{
    /**
     * Read once at class load from the config singleton. It is loaded into the WebView when
     * message 10004 arrives and the proxy has started.
     */
    public static final String jpegUrl = ConfigManager.getInstance().getDomain("URL_JPEG");

    /**
     * Set by startWebViewProxy and cleared by cancelPortal. It gates the page load in
     * PortalHandler.
     */
    boolean proxyStarted = false;

    public static final String TAG = PortalController.class.getSimpleName();

    /**
     * Created in the constructor, so it is non-null afterwards. cancelPortal and finishWithError
     * clear all its pending messages, which also drops the timeout message.
     */
    PortalHandler handler;

    public WebView webView;

    public Context context;

    /**
     * Bluetooth service used to write data
     */
    public BluetoothLeService bluetoothService;

    /**
     * Bluetooth write data service
     */
    private QueueGuard writeDataTask;

    /**
     * Handle of the submitted write queue task. cancelPortal cancels it with interruption.
     */
    private Future<?> writeDataFuture;

    private Future<?> responseFuture;

    /**
     * Whether the bluetooth receiver is registered
     */
    public boolean receiverRegistered;

    /**
     * Whether the Bluetooth service is bound
     */
    public boolean serviceBound;

    PortStatusTask portStatusTask;

    /**
     * Assigned by PortalPortListener when the local proxy reports its port, and null until then.
     * initProxyClient and checkProxyStatus read it without a null check, so they must run only
     * after that.
     */
    public ProxyResourceLoader proxyConfig;

    LocalProxyServer proxyStatusTask;

    /**
     * Lets startProxyInit start the proxy parts at most once per controller, even if the service
     * connects again. Nothing here resets it.
     */
    public boolean portalInitStarted;

    /**
     * Status code 900
     */
    private static final String LOGGED_IN = "900";

    /**
     * Status code 106
     */
    private static final String ERR_CANCEL_PORTAL_LOGIN = "106";

    /**
     * Status code 107
     */
    private static final String ERR_AUTHORISED_TIMEOUT = "107";

    /**
     * Host the WebView proxy and the proxy configuration point to. It is set in startProxyInit.
     */
    String proxyHost;

    /**
     * Bluetooth status broadcast receiving
     */
    public final BroadcastReceiver gattUpdateReceiver = new BroadcastReceiver()
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // A null intent is logged and ignored.
            if (intent == null)
            {
                AppLogger.warnLog(TAG, "mGattUpdateReceiver intent is null");
                return;
            }
            SafeIntent safeIntent = new SafeIntent(intent);
            final String action = safeIntent.getAction();
            // A Bluetooth disconnect stops the proxies and returns the open-Bluetooth hint to the
            // activity as an error result.
            if ("com.huawei.hilink.networkconfig.service.ACTION_GATT_DISCONNECTED".equals(action))
            {
                AppLogger.warnLog(TAG, "portal认证时，蓝牙断开");
                cancelPortal();
                finishWithError(R.string.IDS_network_tip_open_bl_hint);
            }
            else if ("com.huawei.hilink.networkconfig.service.ACTION_DATA_AVAILABLE".equals(action))
            {
                // Status code processing
                switch (safeIntent.getStringExtra("com.huawei.hilink.networkconfig.service.EXTRA_DATA"))
                {
                    // Logged in: tear down the proxies and close the activity without setting an
                    // error result.
                    case LOGGED_IN:
                        cancelPortal();
                        if (PortalController.this.context instanceof PortalNetworkActivity)
                        {
                            ((PortalNetworkActivity) PortalController.this.context).finish();
                        }
                        break;
                    case ERR_CANCEL_PORTAL_LOGIN:
                        AppLogger.infoLog(TAG, "receive status code 106, will cancel proxy");
                        cancelPortal();
                        if (PortalController.this.context instanceof PortalNetworkActivity)
                        {
                            ((PortalNetworkActivity) PortalController.this.context).finish();
                        }
                        break;
                    // Status 107 tears down and reports the timeout message through
                    // finishWithError with result code 10001.
                    case ERR_AUTHORISED_TIMEOUT:
                        cancelPortal();
                        finishWithError(R.string.portal_certification_time_out);
                        break;
                    default:
                        break;
                }
            }
            else
            {
                AppLogger.infoLog(TAG, "此处无符合条件，故不作任何处理");
            }
        }
    };

    /**
     * The Service object and the Activity object establish a Service object through ServiceConnection to communicate
     */
    public ServiceConnection serviceConnection = new ServiceConnection()
    {
        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder)
        {
            AppLogger.infoLog(TAG, "bluetooth onServiceConnected");
            // Initialize bluetooth service object
            if (iBinder instanceof BluetoothLeService.LocalBinder)
            {
                bluetoothService = ((BluetoothLeService.LocalBinder) iBinder).getService();
                AppLogger.infoLog(TAG, "beginPortal");
                startProxyInit();
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName)
        {
            // Listening service is broken
            AppLogger.warnLog(TAG, "bluetooth onServiceDisconnected");
            // Only the reference is dropped. The proxies keep running until cancelPortal or
            // release.
            bluetoothService = null;
        }
    };

    public PortalController(Context context, WebView webView)
    {
        this.context = context;
        this.webView = webView;
        // PortalHandler receives this controller as its business object. The delayed 10005 message
        // scheduled next ends the certification after 190000 ms, unless removeCallbacksAndMessages
        // clears it first.
        handler = new PortalHandler(this);
        // Give up the portal certification after the timeout
        handler.sendMessageDelayed(handler.obtainMessage(10005), 190000L);
    }

    /**
     * Release resources
     */
    public final void release()
    {
        // Send the "#901" command to the device
        final byte[] b = "#901".getBytes(Charset.forName("UTF-8"));
        // Copied into a local so the null check and the write use the same reference, even if
        // onServiceDisconnected clears the field.
        BluetoothLeService bluetoothLeService = bluetoothService;
        if (bluetoothLeService != null)
        {
            // The command is sent before cancelPortal and before unbinding, while the service is
            // still bound.
            bluetoothLeService.writeData(b);
        }
        // Close proxy port
        cancelPortal();
        // Unbind the service
        if (bluetoothService != null)
        {
            // The callback is detached under the same lock that startProxyInit uses to attach it.
            synchronized (BluetoothLeService.LOCK)
            {
                bluetoothService.mPortalBluetoothWriteDataCallback = null;
            }
            context.unbindService(serviceConnection);
            serviceBound = false;
            bluetoothService = null;
        }
        unregisterReceiverWithService();
    }

    /**
     * Close proxy
     */
    public final void cancelPortal()
    {
        AppLogger.infoLog(TAG, "will cancel portal proxy");
        // Stops the parts started by startProxyInit. Their singletons are shared process-wide, so
        // flags, queues, connections and sessions are reset here rather than per instance.
        proxyStarted = false;
        WebViewProxy.getInstance().closeProxy(this.webView, context);
        // Stop ResponseManager
        ResponseManager responseManager = ResponseManager.getInstance();
        AppLogger.infoLog(ResponseManager.TAG, "ResponseManager will stop");
        // stopped is set back to false only in startProxyInit.
        responseManager.stopped = true;
        responseManager.queue.clear();
        // Stop local port proxy
        if (proxyStatusTask != null)
        {
            proxyStatusTask.stop();
        }
        // Stop port status query
        if (portStatusTask != null)
        {
            portStatusTask.stop();
        }
        // Stop remote proxy
        RemoteSelector remoteSelector = RemoteSelector.getInstance();
        remoteSelector.running = false;
        remoteSelector.connections.clear();
        HttpRequestUtils.closeQuietly(remoteSelector.selector);
        // Reset the sessions
        SessionRegistry sessionRegistry = SessionRegistry.getInstance();
        sessionRegistry.sessions.clear();
        sessionRegistry.sessionCount = 0;
        // Removing all messages also cancels the 190-second timeout, so an ended session does not
        // report a timeout later.
        if (this.handler != null)
        {
            this.handler.removeCallbacksAndMessages(null);
        }
        // Stop write data
        if (writeDataTask != null && writeDataFuture != null)
        {
            // Both the task and its future exist only after startProxyInit ran. running is cleared
            // and the static queue emptied before the future is cancelled with interruption.
            AppLogger.infoLog(QueueGuard.TAG, "will stop write data");
            writeDataTask.running = false;
            QueueGuard.queue.clear();

            boolean isCloseWriteData = writeDataFuture.cancel(true);
            TaskExecutor.getExecutor().remove(writeDataTask);
            AppLogger.infoFormatted(TAG, ",isCloseWriteData: %{public}b", isCloseWriteData);
        }
        // Stop response sent to portal
        if (responseFuture != null)
        {
            boolean isCloseResponse = responseFuture.cancel(true);
            TaskExecutor.getExecutor().remove(ResponseManager.getInstance());
            AppLogger.infoFormatted(TAG, "isCloseResponse: %{public}b", isCloseResponse);
        }

        // Cleared so a second cancelPortal skips the write-queue block. responseFuture is kept,
        // and cancel on an already cancelled future just returns false.
        writeDataTask = null;
    }

    private void finishWithError(int stringId)
    {
        // Return the error message to the activity
        AppLogger.infoLog(TAG, "portal network config timeout");
        // Drops pending messages, including the timeout, before reporting the error.
        this.handler.removeCallbacksAndMessages(null);
        Intent intent = new Intent();
        String portalErrorMsg = "portalErrorMsg";
        // The activity receives the string resource id under the key portalErrorMsg with result
        // code 10001. Any other context gets no result and is not finished.
        intent.putExtra(portalErrorMsg, stringId);
        if (context instanceof PortalNetworkActivity)
        {
            ((PortalNetworkActivity) context).setResult(10001, intent);
            ((PortalNetworkActivity) context).finish();
        }
    }

    private void startProxyInit()
    {
        AppLogger.infoLog(TAG, "start begin portal init");
        if (!this.portalInitStarted)
        {
            this.portalInitStarted = true;
            this.proxyHost = "localhost";
            // On API 24 the WiFi address replaces localhost. An empty address falls back to
            // localhost in the next check.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N)
            {
                proxyHost = HttpRequestUtils.getWifiIp();
            }

            if (TextUtils.isEmpty(proxyHost))
            {
                proxyHost = "localhost";
            }

            // The listener receives the local proxy port and stores proxyConfig on this
            // controller.
            proxyStatusTask = new LocalProxyServer(new PortalPortListener(this));
            portStatusTask = new PortStatusTask(new IntChangeForwarder(this));
            TaskExecutor.execute(proxyStatusTask);
            TaskExecutor.execute(portStatusTask);
            // Start remote port proxy
            TaskExecutor.execute(RemoteSelector.getInstance());

            writeDataTask = new QueueGuard();
            BluetoothLeService service = bluetoothService;
            if (service == null)
            {
                AppLogger.errorLog(QueueGuard.TAG, "init failed, bluetoothLeService is null");
                throw new IllegalArgumentException(
                    "BluetoothBleWriteDataService init failed, bluetoothLeService is null");
            }
            // The service is required here. Task and service are linked both ways before the task
            // is submitted.
            writeDataTask.bluetoothLeService = service;
            service.writeDataService = writeDataTask;
            synchronized (BluetoothLeService.LOCK)
            {
                // Set under LOCK, matching the clearing in release.
                service.mPortalBluetoothWriteDataCallback = ResponseManager.getInstance();
            }
            AppLogger.infoLog(QueueGuard.TAG, "will start write data");
            // The static queue is emptied when the task is marked running, dropping data left from
            // an earlier session.
            if (!writeDataTask.running)
            {
                writeDataTask.running = true;
                QueueGuard.queue.clear();
            }
            writeDataFuture = TaskExecutor.getExecutor().submit(writeDataTask);
            ResponseManager responseManager = ResponseManager.getInstance();
            // Undoes what cancelPortal did to the response manager, then submits it.
            responseManager.stopped = false;
            responseManager.queue.clear();
            responseFuture = TaskExecutor.getExecutor().submit(ResponseManager.getInstance());

            TaskExecutor.execute(new PortalProxyStatusRunnable(this));
        }
    }

    /**
     * Start the WebView proxy on the given port
     *
     * @param port proxy port
     */
    void startWebViewProxy(int port)
    {
        WebViewProxy webViewProxy = WebViewProxy.getInstance();
        boolean isStarted = true;
        // Needs a WebView, a context and a host, or proxyStarted ends false. If the proxy is
        // already enabled, or the context is not a PortalNetworkActivity, isStarted stays true
        // without calling setProxy.
        if (webView != null && context != null && !TextUtils.isEmpty(proxyHost))
        {
            if (!webViewProxy.proxyEnabled)
            {
                AppLogger.infoLog(WebViewProxy.TAG, "启动代理");
                if (context instanceof PortalNetworkActivity)
                {
                    isStarted = webViewProxy.setProxy(webView, proxyHost, port,
                        ((PortalNetworkActivity) context).getApplication().getClass().getName());
                }
            }
        }
        else
        {
            isStarted = false;
        }
        proxyStarted = isStarted;
    }

    /**
     * Wait up to ten seconds for all proxy parts to be ready
     */
    void checkProxyStatus()
    {
        // Polls once a second, up to ten times. When all four parts report ready, message 10004
        // loads the page. After ten failed checks, message 10007 only logs. An interrupted sleep
        // is logged and counts as one attempt.
        int retry = 0;
        while (retry < 10)
        {
            if (proxyStatusTask.started && RemoteSelector.getInstance().running && proxyConfig.isInitialized
                && portStatusTask.started)
            {
                if (handler != null)
                {
                    handler.sendEmptyMessage(10004);
                }
                return;
            }
            retry++;
            try
            {
                TimeUnit.SECONDS.sleep(1L);
            }
            catch (InterruptedException e)
            {
                AppLogger.errorLog(TAG, "start proxy ERROR, check the proxy status failed");
            }
        }
        if (handler != null)
        {
            handler.sendEmptyMessage(10007);
        }
    }

    /**
     * Build the OkHttp client that goes through the local proxy
     */
    void initProxyClient()
    {
        // Requires proxyConfig to have been set by PortalPortListener first.
        ProxyResourceLoader loader = proxyConfig;
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(loader.proxyHost, loader.proxyPort));
        // Redirects are not followed, so 3xx responses reach the caller unchanged. Reads time out
        // after 30 seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().proxy(proxy)
            .followRedirects(false)
            .followSslRedirects(false)
            .readTimeout(30L, TimeUnit.SECONDS);
        SSLSocketFactory factory = loader.createSslSocketFactory();
        // Without a custom factory, OkHttp keeps its default TLS setup.
        if (factory != null)
        {
            builder.sslSocketFactory(factory, loader.trustManager);
        }
        // MODERN_TLS plus CLEARTEXT lets both HTTPS and plain HTTP requests go through the proxy.
        List<ConnectionSpec> specs = new ArrayList<>(2);
        specs.add(ConnectionSpec.MODERN_TLS);
        specs.add(ConnectionSpec.CLEARTEXT);
        builder.connectionSpecs(specs);
        loader.client = builder.build();
        // Set only after the client is assigned. checkProxyStatus waits on this flag.
        loader.isInitialized = true;
        AppLogger.infoLog(ProxyResourceLoader.TAG, "okHttp Proxy client init success");
    }

    /**
     * unregisterReceiver
     */
    public final void unregisterReceiverWithService()
    {
        // The flag is cleared even when context is null, so a second call does nothing.
        if (receiverRegistered && context != null)
        {
            AppLogger.infoLog(TAG, "unregisterReceiverWithService");
            LocalBroadcastManager.getInstance(context).unregisterReceiver(gattUpdateReceiver);
        }
        receiverRegistered = false;
    }

    /**
     * Handles the proxy and certification timeout messages
     */
    static final class PortalHandler extends WeakHandler
    {
        PortalHandler(PortalController controller)
        {
            super(controller);
        }

        @Override
        public final void onMessage(Object bizObj, Message msg)
        {
            // A null business object or a null message is logged and ignored.
            PortalController controller = (PortalController) bizObj;
            if (controller == null || msg == null)
            {
                AppLogger.warnLog(TAG, "param error");
                return;
            }
            switch (msg.what)
            {
                case 10004:
                    // The page loads only after startWebViewProxy reported success.
                    if (controller.proxyStarted)
                    {
                        controller.webView.loadUrl(PortalController.jpegUrl);
                    }
                    break;
                case 10007:
                    AppLogger.warnLog(TAG, "proxy init failed");
                    break;
                case 10005:
                    // The timeout first returns the error to the activity, then releases, which
                    // sends #901, stops the proxies and unbinds.
                    controller.finishWithError(R.string.app_portal_certification_time_out);
                    controller.release();
                    break;
                default:
                    break;
            }
        }
    }
}
