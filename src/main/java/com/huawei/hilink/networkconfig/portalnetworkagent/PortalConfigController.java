/*
 * Runs a captive-portal sign-in in a WebView by routing the WebView's traffic through local
 * proxies whose data travels over a Bluetooth LE link. startPortal binds BluetoothLeService and
 * registers a local broadcast receiver. When the service connects, beginPortal starts the NIO
 * selectors, the OkHttp proxy client, the Bluetooth write service and ResponseManager on one
 * shared cached thread pool. It then points the WebView proxy at localhost:8183 and polls until
 * those components run before loading the check URL. A status code received over Bluetooth, a GATT
 * disconnect or the 190-second timer ends the session through cancelProxy, which stops every
 * component and shuts the pool down.
 */
package com.huawei.hilink.networkconfig.portalnetworkagent;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.common.util.StaticHandler;
import com.huawei.hilink.networkconfig.R;
import com.huawei.hilink.networkconfig.portalnetworkagent.manager.BluetoothBleWriteDataService;
import com.huawei.hilink.networkconfig.portalnetworkagent.manager.ResponseManager;
import com.huawei.hilink.networkconfig.portalnetworkagent.nioproxy.BluetoothLocalSelector;
import com.huawei.hilink.networkconfig.portalnetworkagent.nioproxy.BluetoothRemoteSelector;
import com.huawei.hilink.networkconfig.portalnetworkagent.nioproxy.LocalSelector;
import com.huawei.hilink.networkconfig.portalnetworkagent.nioproxy.RemoteSelector;
import com.huawei.hilink.networkconfig.portalnetworkagent.proxy.OkHttpProxyClient;
import com.huawei.hilink.networkconfig.portalnetworkagent.proxy.WebViewNetworkProxy;
import com.huawei.hilink.networkconfig.service.BluetoothLeService;

import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 门户网络配置控制器
 *
 */
public class PortalConfigController {
    private static final String TAG = "PortalConfigController";
    // 最大测试代理是否启动成功的次数
    private static final int MAX_TEST_TIMES = 10;

    private static final long TIME_OUT = 1;
    /**
     * Port of the local NIO selector; the OkHttp proxy client is built to connect to localhost on
     * this port.
     */
    private static final int NET_LOCAL_PROXY_PORT = 8182;
    /**
     * Port the WebView proxy is set to. BluetoothLocalSelector listens on it, so the WebView's
     * requests enter this proxy.
     */
    private static final int BLUETOOTH_PROXY_PORT = 8183;
    private static final String PROXY_HOST = "localhost";
    /**
     * Loaded once the proxy is ready (message 10004) and on every reload call.
     */
    private static final String TEST_URL_JPEG = "http://connectivitycheck.platform.hicloud.com/generate_204_7d2aac4e-8b8b-4d70-8891-3e";

    /**
     * Lets unregisterReceiverWithService skip the unregister call when the receiver was never
     * registered.
     */
    private boolean mIsRegisterReceiverWithService;
    /**
     * Holds the return value of bindService; unbindService only unbinds when this is true.
     */
    private boolean mIsServiceBound;
    private BluetoothLeService mBluetoothService;
    private final ExecutorService mExecutorService = Executors.newCachedThreadPool();
    private LocalSelector mNetLocalSelector;
    private BluetoothLocalSelector mBluetoothLocalSelector;
    private OkHttpProxyClient mNetLocalOkHttpProxyClient;
    private BluetoothBleWriteDataService mBluetoothWriteDataService;
    /**
     * Set from startProxyMode's result and cleared by cancelProxy. Message 10004 loads the page
     * only while this is true.
     */
    private boolean mIsStart = false;
    /**
     * Keeps beginPortal from starting a second set of workers if onServiceConnected fires again.
     * Only releaseCampus resets it.
     */
    private boolean mIsBeginning;

    private Context mContext;
    private WebView mWebView;
    private PortalHandler mPortalHandler;

    /**
     * Registered through LocalBroadcastManager, so only broadcasts sent inside this process reach
     * it.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                LogUtil.e(TAG, "mGattUpdateReceiver intent is null");
                return;
            }
            final String action = intent.getAction();
            if ("com.huawei.hilink.networkconfig.service.ACTION_DATA_AVAILABLE".equals(action)) {
                disPlayDataAvailable(intent.getStringExtra("com.huawei.hilink.networkconfig.service.EXTRA_DATA"));
            } else if ("com.huawei.hilink.networkconfig.service.ACTION_GATT_DISCONNECTED".equals(action)) {
                // 断开蓝牙连接的时候，提示用户重新配网
                LogUtil.d(TAG, "portal认证时，蓝牙断开");
                // The proxy is torn down before timeOutDealWith closes the activity with the "open
                // Bluetooth" hint.
                cancelProxy();
                timeOutDealWith(R.string.IDS_network_tip_open_bl_hint);
            } else {
                LogUtil.d(TAG, "此处无符合条件，故不作任何处理");
            }
        }
    };

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.d(TAG, "bluetooth onServiceConnected");
            // Only a BluetoothLeService.LocalBinder is accepted. Any other binder leaves the
            // portal unstarted.
            if (service instanceof BluetoothLeService.LocalBinder) {
                mBluetoothService = ((BluetoothLeService.LocalBinder) service).getService();
                LogUtil.d(TAG, "bluetooth onServiceConnected " + mBluetoothService.hashCode());
                // Runs after mBluetoothService is set, because initBluetoothAndNioMutual calls
                // methods on it.
                beginPortal();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.e(TAG, "bluetooth onServiceDisconnected");
            // Only drops the reference; workers that are already running are not stopped here.
            mBluetoothService = null;
        }
    };

    /**
     * 初始化控制器
     *
     * @param wvProtal 门户WebView
     * @param context 门户上下文
     */
    public PortalConfigController(Context context, WebView wvProtal) {
        mContext = context;
        mWebView = wvProtal;
        // The 10005 timeout is queued as soon as the controller exists, 190000 ms (190 s) ahead,
        // even if startPortal is never called. cancelProxy and timeOutDealWith remove it.
        mPortalHandler = new PortalHandler(this);
        // 门户认证超时
        mPortalHandler.sendMessageDelayed(mPortalHandler.obtainMessage(10005), 190000);
    }

    /**
     * 开始门户认证
     *
     */
    public void startPortal() {
        // 建立蓝牙服务连接
        bindService();
        // 注册蓝牙监听
        registerReceiverWithService();
    }

    /**
     * Steps run in order: the proxy components are started, then the Bluetooth bridge, then the
     * WebView is switched to the proxy, and the readiness poll runs last.
     */
    private void beginPortal() {
        LogUtil.d(TAG, "start begin portal init");
        if (!mIsBeginning) {
            mIsBeginning = true;
            // 1、初始化代理相关组件
            initNioProxy();
            // 2、初始化蓝牙与NIO互访组件
            initBluetoothAndNioMutual();
            // 3、设置代理连接
            mIsStart = WebViewNetworkProxy.getInstance().startProxyMode(mWebView, PROXY_HOST, BLUETOOTH_PROXY_PORT,
                                                                        mContext);
            // 4、检查代理是否启动成功
            checkProxyStartIsSuccess();
        }
    }

    /**
     * Starts the Bluetooth side. Each worker's start call comes before its submission to the pool.
     * The write service serves as the service's write-result callback, and ResponseManager
     * receives the service's portal write data.
     */
    private void initBluetoothAndNioMutual() {
        // 线程3：蓝牙写数据服务
        mBluetoothWriteDataService = new BluetoothBleWriteDataService();
        // mBluetoothService is non-null here because this runs only from onServiceConnected after
        // the reference is set.
        mBluetoothWriteDataService.init(mBluetoothService);

        // 给蓝牙服务绑定类添加回调
        mBluetoothService.setWriteDataResultCallback(mBluetoothWriteDataService);
        mBluetoothService.setPortalBluetoothWriteDataCallback(ResponseManager.getInstance());
        mBluetoothWriteDataService.startWrite();
        mExecutorService.execute(mBluetoothWriteDataService);

        // 线程4：响应处理
        ResponseManager.getInstance().start();
        mExecutorService.execute(ResponseManager.getInstance());
    }

    /**
     * Submits four tasks to the pool: the local selector on 8182, the Bluetooth local selector on
     * 8183, OkHttp client initialisation and the RemoteSelector singleton. These run concurrently,
     * so the caller does not wait for any of them to be ready.
     */
    private void initNioProxy() {
        // 线程1. 本地服务创建
        mNetLocalSelector = new LocalSelector(NET_LOCAL_PROXY_PORT);

        // 线程1.1. 互联网发起的HTTP请求，替换成到本地代理服务的http请求
        mNetLocalOkHttpProxyClient = new OkHttpProxyClient(PROXY_HOST, NET_LOCAL_PROXY_PORT);

        //线程2. 蓝牙本地服务创建
        mBluetoothLocalSelector = new BluetoothLocalSelector(BLUETOOTH_PROXY_PORT);

        mExecutorService.execute(mNetLocalSelector);

        mExecutorService.execute(mBluetoothLocalSelector);

        // init runs on a pool thread rather than on the thread that delivers onServiceConnected.
        mExecutorService.execute(() -> {
            mNetLocalOkHttpProxyClient.init();
        });

        // 线程2.1 远程代理服务
        mExecutorService.execute(RemoteSelector.getInstance());
    }

    /**
     * This polls at most MAX_TEST_TIMES times, 1 s apart, so about 10 s. It sends 10004 once all
     * four components report running, and 10007 if they never do. An interrupt ends the poll
     * without posting any message.
     */
    private void checkProxyStartIsSuccess() {
        mExecutorService.execute(() -> {
            for (int i = 0; i < MAX_TEST_TIMES; i++) {
                // All four checks are made on every pass. For example, if only the Bluetooth
                // selector is still starting at the first three checks and is running by the
                // fourth, 10004 is sent after about 3 s.
                if (mNetLocalSelector.isRunning() && RemoteSelector.getInstance().isRunning()
                        && mNetLocalOkHttpProxyClient.isInitSuccess() && mBluetoothLocalSelector.isRunning()) {
                    if (mPortalHandler != null) {
                        mPortalHandler.sendEmptyMessage(10004);
                    }
                    return;
                }
                try {
                    // 每秒重试一次
                    TimeUnit.SECONDS.sleep(1);
                } catch (InterruptedException e) {
                    LogUtil.e(TAG, "start prxoy failed, check the proxy status failed, ", "InterruptedException：",
                              e.getLocalizedMessage());
                    // The interrupt flag is restored for the pool thread. shutdownNow in
                    // cancelProxy interrupts this sleep, so cancelling ends the poll without a
                    // message.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            // Reached only after all ten checks fail.
            if (mPortalHandler != null) {
                mPortalHandler.sendEmptyMessage(10007);
            }
        });
    }

    /**
     * 释放控制器
     *
     */
    public void releaseCampus() {
        // cancelProxy, unbindService and unregisterReceiverWithService all use mContext, so they
        // must run before it is set to null.
        cancelProxy();
        unbindService();
        unregisterReceiverWithService();
        mContext = null;
        mIsBeginning = false;
    }

    /**
     * 停止控制器代理，并且通知蓝牙盒子认证结束
     *
     */
    public void finishProxyAndSendFinishToVoiceBox() {
        // The finish flag is written first, while the service is still bound, because
        // unbindService clears mBluetoothService.
        writeFinishFlagToVoiceBox();
        cancelProxy();
        unbindService();
        unregisterReceiverWithService();
    }

    private void writeFinishFlagToVoiceBox() {
        if (mBluetoothService != null) {
            // Sends the UTF-8 bytes of "#901". Nothing is written if the service never connected.
            mBluetoothService.writeData("#901".getBytes(Charset.forName("UTF-8")));
        }
    }

    /**
     * May run more than once per session, for example from a status code and again from a later
     * teardown. Every member it stops is either null-checked or a singleton.
     */
    private void cancelProxy() {
        LogUtil.d(TAG, "will cancel portal proxy");
        mIsStart = false;
        // 取消webview的代理
        WebViewNetworkProxy.getInstance().stopProxyMode(mWebView, mContext);

        // 释放线程CPU
        ResponseManager.getInstance().stop();

        if (mNetLocalSelector != null) {
            mNetLocalSelector.stop();
        }

        if (mBluetoothLocalSelector != null) {
            mBluetoothLocalSelector.stop();
        }

        RemoteSelector.getInstance().stop();
        BluetoothRemoteSelector.getInstance().stop();

        if (mPortalHandler != null) {
            // Drops the pending 190 s timeout and any queued readiness message, so neither fires
            // after teardown.
            mPortalHandler.removeCallbacksAndMessages(null);
        }

        if (mBluetoothWriteDataService != null) {
            mBluetoothWriteDataService.stopWrite();
        }
        // With the reference cleared, a repeated cancel skips stopWrite.
        mBluetoothWriteDataService = null;
        // 中断所有工作线程
        mExecutorService.shutdownNow();
    }

    private void bindService() {
        Intent gattServiceIntent = new Intent(mContext, BluetoothLeService.class);
        // If binding fails, this stays false and no connection callback will start the portal.
        mIsServiceBound = mContext.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindService() {
        if (mBluetoothService != null) {
            // The callback is detached before unbinding, so ResponseManager gets no more write
            // results. Unbinding follows whenever a binding exists, even without a service.
            mBluetoothService.setPortalBluetoothWriteDataCallback(null);
            mBluetoothService = null;
        }
        if (mIsServiceBound) {
            mContext.unbindService(mServiceConnection);
            mIsServiceBound = false;
        }
    }

    /**
     * Codes "106" and "900" stop the proxy and close the activity. "107" stops it and reports a
     * certification timeout. Any other code is ignored.
     */
    private void disPlayDataAvailable(String data) {
        switch (data) {
            case "106":
                LogUtil.d(TAG, "receive status code 106, will cancel proxy");
                cancelProxy();
                // The activity is finished only when the context is a PortalNetworkActivity.
                if (mContext instanceof PortalNetworkActivity) {
                    ((PortalNetworkActivity) mContext).finish();
                }
                break;
            case "900":
                cancelProxy();
                if (mContext instanceof PortalNetworkActivity) {
                    ((PortalNetworkActivity) mContext).finish();
                }
                break;
            case "107":
                cancelProxy();
                timeOutDealWith(R.string.portal_certification_time_out);
                break;
            default:
                break;
        }
    }

    private void timeOutDealWith(int errorMsgId) {
        LogUtil.d(TAG, "portal network config timeout");
        // Clears pending handler messages, including the 190 s timer, so the timeout cannot fire a
        // second time.
        mPortalHandler.removeCallbacksAndMessages(null);
        Intent intent = new Intent();
        intent.putExtra("portalErrorMsg", errorMsgId);
        // Result code 10001 carries the string resource id under "portalErrorMsg". Nothing is set
        // or finished unless the context is a PortalNetworkActivity.
        if (mContext instanceof PortalNetworkActivity) {
            ((PortalNetworkActivity) mContext).setResult(10001, intent);
            ((PortalNetworkActivity) mContext).finish();
        }
    }

    private void registerReceiverWithService() {
        LogUtil.d(TAG, "registerReceiverWithService");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        mIsRegisterReceiverWithService = true;
    }

    private void unregisterReceiverWithService() {
        // After releaseCampus sets mContext to null, this skips the unregister call but still
        // clears the flag.
        if (mIsRegisterReceiverWithService && mContext != null) {
            LogUtil.d(TAG, "unregisterReceiverWithService");
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mGattUpdateReceiver);
        }
        mIsRegisterReceiverWithService = false;
    }

    private IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.huawei.hilink.networkconfig.service.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.huawei.hilink.networkconfig.service.ACTION_GATT_DISCONNECTED");
        return intentFilter;
    }

    /**
     * WebView重新加载
     */
    public void reload() {
        mWebView.loadUrl(TEST_URL_JPEG);
    }

    /**
     * Null until initNioProxy has run.
     */
    public OkHttpProxyClient getNetLocalOkHttpProxyClient() {
        return mNetLocalOkHttpProxyClient;
    }

    /**
     * Turns readiness and timeout messages into calls on the controller it wraps.
     */
    private static class PortalHandler extends StaticHandler<PortalConfigController> {
        PortalHandler(PortalConfigController object) {
            super(object);
        }

        @Override
        public void handleMessage(PortalConfigController cls, Message msg) {
            switch (msg.what) {
                // Startup failure is only logged. The 190 s timer still ends the session later.
                case 10007:
                    LogUtil.e(TAG, "proxy init failed");
                    break;
                case 10005:
                    // timeOutDealWith sets the result and finishes the activity but does not stop
                    // the proxy. finishProxyAndSendFinishToVoiceBox then sends "#901" and tears
                    // everything down.
                    cls.timeOutDealWith(R.string.app_portal_certification_time_out);
                    cls.finishProxyAndSendFinishToVoiceBox();
                    break;
                case 10004:
                    // False when startProxyMode failed or the proxy was cancelled, and in either
                    // case the page is not loaded.
                    if (cls.mIsStart) {
                        cls.mWebView.loadUrl(TEST_URL_JPEG);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
