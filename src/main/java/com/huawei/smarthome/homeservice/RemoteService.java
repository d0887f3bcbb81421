/*
 * Keeps the app's long-lived MQTT connection working from a service and routes its traffic to
 * bound clients. A single static handler on a thread named "Mqtt" runs keep-alives, reconnects,
 * login retries and account-state actions in order, and delivers events to registered
 * IRemoteCallback clients. MQTT local broadcasts enter through mqttReceiver. Payloads are parsed
 * and passed on through sendEventMessage, which posts message 7, which calls
 * selectiveDataToCallback. Connect and disconnect broadcasts update the login flags in DbApi,
 * BaseApplication, DbConfig and the React side, and schedule heartbeats or a retry. Network
 * receivers reset stored network state and restart login, and the static loginStarted flag stops
 * duplicate login starts.
 */
package com.huawei.smarthome.homeservice;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.common.json.JsonUtil;
import com.huawei.hilink.common.util.SafeIntent;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.smarthome.common.entity.entity.model.remote.MqttRespHeaderEntity;
import com.huawei.smarthome.common.entity.entity.model.remote.MqttRespMsgEntity;
import com.huawei.smarthome.common.lib.constants.Constants;
import com.huawei.smarthome.common.lib.db.DbApi;
import com.huawei.smarthome.common.lib.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import app.core.AppLogger;
import app.core.CommandSender;
import app.core.ConnectivityUtils;
import app.core.EventBus;
import app.core.EventBus.Event;
import app.core.IRemoteCallback;
import app.core.IRemoteService;
import app.core.IotLoginManager;
import app.core.MqttManager;
import app.core.ReactContextHolder;
import app.core.RemoteEventListener;
import app.core.RemoteTasks;
import app.core.ScanTypeDispatcher;
import app.core.ServiceCallback;
import app.core.WeakHandler;

/**
 * 用于长连接
 */
public class RemoteService extends Service {
    private static final String TAG = RemoteService.class.getSimpleName();
    /**
     * Static so the static methods (sendEventMessage, startMqttLoginIfNeeded, onAppResume's path)
     * can reach it. It is created lazily by onCreate or startLogin, and static callers skip
     * posting while it is still null.
     */
    private static volatile Handler mqttHandler = null;
    /**
     * Guard shared by every path that can start a login. startMqttLoginIfNeeded sets it. It is
     * cleared by either login outcome in handLoginMsg, by a disconnect during background reset,
     * and by a loss of network while the app is in the background.
     */
    private static boolean loginStarted = false;
    /**
     * Not final because registerCallback recreates the list if it is ever null.
     */
    private RemoteCallbackList<IRemoteCallback> callbacks = new RemoteCallbackList<>();
    /**
     * Returned by onBind, so every bound client talks to this one binder.
     */
    private final IRemoteService.Stub binder = new RemoteBinder();
    /**
     * Registered in onCreate for the resume and pause events and unregistered in onDestroy with
     * the same two names.
     */
    private final EventBus.EventListener eventListener = new RemoteEventListener(this);

    /**
     * Runs all queued MQTT work on the looper it is given. onMessage receives the service passed
     * to the constructor as its reference, and it ignores the call when that reference or the
     * message is null.
     */
    static final class MqttHandler extends WeakHandler {
        MqttHandler(RemoteService service, Looper looper) {
            super(service, looper);
        }

        @Override
        public void onMessage(Object reference, Message message) {
            RemoteService thiz = (RemoteService) reference;
            if (thiz == null || message == null) {
                return;
            }
            // Message 0 re-posts itself every 50 s (50 * 1000 ms) while DbApi reports MQTT logged
            // in, whether or not keepAlive succeeds. The chain stops at the first tick that finds
            // the login state false, and handLoginMsg starts it again on connect.
            switch (message.what) {
                case 0:
                    if (DbApi.getMqttLoginState()) {
                        if (MqttManager.getInstance().keepAlive()) {
                            AppLogger.infoLog(TAG, "keepAlive sucess");
                        } else {
                            AppLogger.errorLog(TAG, 0, "keepAlive false");
                        }
                        mqttHandler.sendEmptyMessageDelayed(0, 50 * 1000);
                    }
                    break;
                case 1: {
                    MqttManager mqttManager = MqttManager.getInstance();
                    // The null check and connect(0) are done under MqttManager.API_LOCK, so other code
                    // holding that lock cannot change the api between the two.
                    synchronized (MqttManager.API_LOCK) {
                        if (mqttManager.api != null) {
                            mqttManager.api.connect(0);
                        }
                    }
                    break;
                }
                // Message 2 is the login retry that handLoginMsg queues 100 ms after a disconnect.
                case 2:
                    startMqttLoginIfNeeded();
                    break;
                // Message 7 is built by sendEventMessage. Its bundle must carry a non-empty
                // event_type and a non-null data string, or the message is dropped.
                case 7:
                    Bundle bundle = message.getData();
                    if (bundle == null) {
                        AppLogger.warnLog(TAG, "PUBLISH_REMOTE_DATA msg data is null");
                        return;
                    }
                    String eventType = bundle.getString("event_type");
                    String data = bundle.getString("data");
                    if (TextUtils.isEmpty(eventType) || data == null) {
                        return;
                    }
                    selectiveDataToCallback(thiz, eventType, data);
                    break;
                case 8:
                    break;
                // Message 9 runs the password-change handling. Message 10 runs the
                // revoked-authorization handling, which parseMqttMsg posts 2 s after an
                // unsubscribe notice.
                case 9:
                    accountStatePswChanged();
                    break;
                case 10:
                    accountStateUnsubscribe(thiz);
                    break;
                default:
                    break;
            }
        }

        /**
         * The account state is read only for logging. clearApplicationUserData then erases this
         * app's own stored data, and the platform stops the app's process as part of that call.
         */
        private void accountStateUnsubscribe(RemoteService thiz) {
            int hwAccountState = DbApi.getHwAccountState();
            AppLogger.debugLog(TAG, " accountStateUnsubscribe() ------ hwAccountState = ", hwAccountState);
            Object systemService = thiz.getSystemService(Context.ACTIVITY_SERVICE);
            // The instanceof test also covers a null system service.
            if (!(systemService instanceof ActivityManager)) {
                AppLogger.warnLog(TAG, "getSystemService failed");
                return;
            }
            ((ActivityManager) systemService).clearApplicationUserData();
        }

        /**
         * Setting the relogin flag makes mqttReceiver drop every later MQTT broadcast. Pending
         * login messages are cleared, and MQTT is logged out only if DbApi still reports it logged
         * in.
         */
        private void accountStatePswChanged() {
            AppLogger.debugLog(TAG, "accountStatePswChanged()");
            BaseApplication.getInstance().setAppAccountRelogin(true);
            IotLoginManager.getInstance().clearPendingMessages();
            if (DbApi.getMqttLoginState()) {
                IotLoginManager.getInstance().logoutMqtt();
                AppLogger.infoLog(TAG, "Logout MQTT ...");
            }
            AppLogger.infoLog(TAG, "密码已修改，导致帐号登出");
            int hwAccountState = DbApi.getHwAccountState();
            AppLogger.infoLog(TAG, " accountStatePswChanged() ------ hwAccountState = ", hwAccountState);
        }

        /**
         * Sends one event to every registered callback whose getEventTypes() contains eventType.
         * For example, with callbacks declaring [a, b], [c] and [a], event a reaches the first and
         * third. A callback listing a type twice gets it twice. beginBroadcast must always be
         * paired with finishBroadcast, so the catch calls it too. A RemoteException from any
         * callback skips all callbacks after it.
         */
        private void selectiveDataToCallback(RemoteService thiz, String eventType, String data) {
            synchronized (thiz) {
                try {
                    int l = thiz.callbacks.beginBroadcast();
                    AppLogger.debugLog(TAG, "当前回调接口个数：", l);
                    for (int i = 0; i < l; i++) {
                        IRemoteCallback callback = thiz.callbacks.getBroadcastItem(i);
                        if (callback != null) {
                            // 进行回调
                            for (String type : callback.getEventTypes()) {
                                if (eventType.equals(type)) {
                                    callback.dispatch(eventType, data);
                                }
                            }
                        }
                    }
                    thiz.callbacks.finishBroadcast();
                } catch (RemoteException e) {
                    thiz.callbacks.finishBroadcast();
                    AppLogger.errorLog(TAG, "publishRemoteData error");
                }
            }
        }
    }

    /**
     * Gives empty bodies to all six interface methods, so RemoteBinder only overrides what it
     * needs. The inherited Stub.onTransact decodes each incoming call and invokes these methods.
     */
    class RemoteStubBase extends IRemoteService.Stub {

        @Override
        public void startLogin() throws RemoteException {

        }

        @Override
        public void sendDeviceControl(int pid, String uid, String service, String command,
                                      Map payload) throws RemoteException {

        }

        @Override
        public void notifyDataChanged(String pid) throws RemoteException {

        }

        @Override
        public void unregisterCallback(IRemoteCallback callback) throws RemoteException {

        }

        @Override
        public void scanTypeChange() throws RemoteException {

        }

        @Override
        public void registerCallback(IRemoteCallback callback) throws RemoteException {

        }
    }

    /**
     * The binder that clients receive. Callback registration locks this binder object, while
     * delivery in selectiveDataToCallback locks the service object.
     */
    final class RemoteBinder extends RemoteStubBase {

        @Override
        public void registerCallback(IRemoteCallback callback) {
            // A null callback is ignored rather than registered.
            if (callback == null) {
                return;
            }
            synchronized (this) {
                if (callbacks == null) {
                    callbacks = new RemoteCallbackList<>();
                }
                callbacks.register(callback);
            }

        }

        @Override
        public void unregisterCallback(IRemoteCallback callback) {
            if (callback == null) {
                return;
            }
            synchronized (this) {
                callbacks.unregister(callback);
            }
        }

        /**
         * 设备控制接口
         *
         * @param pid 产品uuid
         * @param uid 设备的tahtUid
         * @param service 服务id
         * @param command 命令
         * @param payload 命令数据
         */
        @Override
        public void sendDeviceControl(int pid, String uid, String service, String command, Map payload) {
            // Copies the raw Map into a typed map and keeps only entries whose key is a String.
            // For example, {"on": 1, 5: "x"} becomes {"on": 1}. A null or empty payload sends a
            // null map to CommandSender.sendCommand.
            AppLogger.debugLog(TAG, "setDeviceControl send");
            Map<String, Object> payloadMap = null;
            if (payload != null && payload.size() > 0) {
                // Sized to the incoming entry count, which is an upper bound since non-String keys
                // are skipped.
                payloadMap = new HashMap<>(payload.size());
                for (Object object : payload.entrySet()) {
                    if (!(object instanceof Map.Entry)) {
                        continue;
                    }
                    final Map.Entry entry = (Map.Entry) object;
                    if (entry.getKey() instanceof String) {
                        payloadMap.put((String) entry.getKey(), entry.getValue());
                    }
                }
            }
            CommandSender.sendCommand(uid, service, command, payloadMap);
        }

        /**
         * A RemoteException from dispatch is logged, and the call is reported as handled (true)
         * instead of being thrown back to the binder framework.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            try {
                return super.onTransact(code, data, reply, flags);
            } catch (RemoteException e) {
                AppLogger.errorLog(TAG, "onTransact error");
                return true;
            }
        }

        /**
         * 唤起登录接口
         */
        @Override
        public void startLogin() {
            // Asks IotLoginManager for a delayed login, creates the Mqtt handler and thread the
            // same way onCreate does if they do not exist yet, and then queues message 8 after
            // 2000 ms.
            AppLogger.infoLog(TAG, " startLogin()", new Object[0]);
            IotLoginManager.getInstance().startLoginDelay();
            if (mqttHandler == null) {
                HandlerThread mqtt = new HandlerThread("Mqtt");
                mqtt.start();
                mqttHandler = new MqttHandler(RemoteService.this, mqtt.getLooper());
            }
            mqttHandler.sendEmptyMessageDelayed(8, 2000L);
        }

        @Override
        public void scanTypeChange() {
            // Nothing is dispatched while the stored mode is no-network or cloud-only. Otherwise
            // the value named scanType, which is read from DbApi.getConnectType(), is passed with
            // both stored login states and a ServiceCallback bound to this service.
            int networkType = DbApi.getNetworkType();
            if (networkType == Constants.NetworkingMode.NO_NETWORK.getNetworkingModeValue()
                || networkType == Constants.NetworkingMode.NETWORK_CLOUD.getNetworkingModeValue()) {
                AppLogger.debugLog(TAG, "hilink current network type is : ", DbApi.getNetworkType(),
                    ", stop scanTypeChange()!");
                return;
            }
            int scanType = DbApi.getConnectType();
            final boolean hilinkLoginState = DbApi.getSmartHomeLoginState();
            final boolean mqttLoginState = DbApi.getMqttLoginState();
            ScanTypeDispatcher.notifyScanType(scanType, hilinkLoginState, mqttLoginState, new ServiceCallback(
                RemoteService.this));
        }

        @Override
        public void notifyDataChanged(String pid) {
            // Only logs; the pid is not forwarded anywhere.
            AppLogger.debugLog(TAG, "data send datachange");
        }

    }

    /**
     * Registered with LocalBroadcastManager in onCreate for the three MQTT actions handled below.
     * While the account-logout or relogin flag is set, every broadcast is dropped before the
     * action is read, including connect and disconnect, so no login flags change in that state.
     */
    private BroadcastReceiver mqttReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 如果已经登出华为账号，将不再处理mqtt的消息
            if (BaseApplication.getInstance().isHuaweiAccountLogout() || BaseApplication.getInstance()
                .isAppAccountRelogin()) {
                AppLogger.infoLog(TAG, "mMqttReceiver enter --------- isHuaweiAccountLogout = ",
                    BaseApplication.getInstance().isHuaweiAccountLogout(), " isAppAccountRelogin = ",
                    BaseApplication.getInstance().isAppAccountRelogin());
                return;
            }
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            AppLogger.infoLog(TAG, "mMqttReceiver enter --------- action : ", action);
            // Extras are read through SafeIntent from here on.
            SafeIntent safeIntent = new SafeIntent(intent);
            switch (action) {
                case "TRANS/MQTT/TOPIC/PUB/PAHO_RECV":
                    handMqttMsg(safeIntent);
                    break;
                // Both the connected and disconnected actions go through handLoginMsg, which tells
                // them apart by action.
                case "LOGIN/TOPIC/CONNECTED":
                case "LOGIN/TOPIC/PAHO_DISCONNECT":
                    handLoginMsg(action, safeIntent);
                    break;
                default:
                    break;
            }
        }

        /**
         * 判断应用是否处于退后台登出mqtt或双击退出的场景
         *
         * @param action 平台登录状态
         */
        private boolean isAppResetOnBgExecuting(String action) {
            // Returns true while the app has logged MQTT out on going to the background or after a
            // double-click exit, so handLoginMsg ignores the broadcast. A disconnect in that state
            // still clears loginStarted, so the next startMqttLoginIfNeeded call can start a login
            // again.
            if (BaseApplication.getInstance().isAppStateOnBackgroundLogoutMqtt() || BaseApplication.getInstance()
                .isAppDoubleClickLogout()) {
                if ("LOGIN/TOPIC/PAHO_DISCONNECT".equals(action)) {
                    loginStarted = false;
                }
                return true;
            }
            return false;
        }

        /**
         * 平台通知消息处理
         *
         * @param msg 平台通知消息
         */
        private void parseMqttMsg(String msg) {
            // Needs a parsed entity with a header, a body and a non-empty notify type. The raw msg
            // string, not the parsed entity, is forwarded as a remote_mqtt_msg event for device
            // data changes, deletions, bindings and any unrecognised type. Duplicate-login and
            // denial notices are only logged.
            try {
                MqttRespMsgEntity entity = JsonUtil.fromJson(msg, MqttRespMsgEntity.class);
                if (entity == null) {
                    return;
                }
                MqttRespHeaderEntity header = entity.getHeader();
                Map<String, Object> body = entity.getBody();
                if (header != null && body != null) {
                    String header1 = header.getNotifyType();
                    if (TextUtils.isEmpty(header1)) {
                        return;
                    }
                    switch (header1) {
                        case "deviceDataChanged":
                            AppLogger.infoLog(TAG, "parseMqttMsg 设备数据变化后主动上报");
                            sendEventMessage("remote_mqtt_msg", msg);
                            break;
                        case "deviceDeleted":
                            AppLogger.infoLog(TAG, "parseMqttMsg 删除设备通知");
                            sendEventMessage("remote_mqtt_msg", msg);
                            break;
                        case "bindDevice":
                            AppLogger.infoLog(TAG, "parseMqttMsg 发送设备激活通知");
                            sendEventMessage("remote_mqtt_msg", msg);
                            break;
                        case "duplicateLogin":
                            AppLogger.infoLog(TAG, "parseMqttMsg 帐号重复登录通知");
                            break;
                        case "serviceTokenUpdated":
                            AppLogger.infoLog(TAG, "parseMqttMsg 华为账号密码被修改");
                            // The relogin task runs 5 s later on the Mqtt thread, and it is
                            // skipped with a log if the handler does not exist yet.
                            if (mqttHandler != null) {
                                mqttHandler.postDelayed(RemoteTasks.RELOGIN_TASK, 5 * 1000);
                            } else {
                                AppLogger.debugLog(TAG, "sMqttHandler == null");
                            }
                            break;
                        case "unsubscribe":
                            AppLogger.infoLog(TAG, "parseMqttMsg 用户取消授权");
                            if (mqttHandler != null) {
                                // Pending 9 and 10 messages are removed before a single 10 is
                                // queued, so repeated notices collapse into one. For example,
                                // notices at 0 s and 1.5 s leave only the second, which runs at
                                // 3.5 s.
                                mqttHandler.removeMessages(9);
                                mqttHandler.removeMessages(10);
                                mqttHandler.sendEmptyMessageDelayed(10, 2000);
                            }
                            break;
                        case "denial":
                            AppLogger.infoLog(TAG, "parseMqttMsg 用户销户");
                            break;
                        default:
                            AppLogger.infoLog(TAG, "parseMqttMsg switch default " + header1);
                            sendEventMessage("remote_mqtt_msg", msg);
                            break;
                    }
                }

            } catch (JSONException e) {
                AppLogger.errorLog(TAG, "parseMqttMsg failed, msg parse failed");
            }
        }

        /**
         * 平台消息处理
         *
         * @param intent 平台消息
         */
        private void handMqttMsg(SafeIntent intent) {
            // Payloads are dropped unless BaseApplication reports MQTT logged in.
            if (!BaseApplication.getInstance().isMqttLogin()) {
                return;
            }
            byte[] byteContent = null;
            try {
                // Reading the byte extra can throw ArrayIndexOutOfBoundsException, which is caught
                // and treated as a missing payload.
                byteContent = intent.getByteArrayExtra("mqtt_message");
            } catch (ArrayIndexOutOfBoundsException e) {
                AppLogger.errorLog(TAG, "handMqttMsg getByteArrayExtra fail");
            }
            if (byteContent == null) {
                AppLogger.errorLog(TAG, "handMqttMsg get message fail");
                return;
            }
            // 判断mqtt消息大小
            if (StringUtils.isTooManyChar(byteContent)) {
                AppLogger.warnLog(TAG, "message has too many data");
                return;
            }

            String message = "";
            try {
                // The String(byte[], String) constructor declares a checked
                // UnsupportedEncodingException, though UTF-8 must be supported by every Java
                // platform. If decoding fails, message stays empty and the method returns.
                message = new String(byteContent, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                AppLogger.errorLog(TAG, "unsupported encoding exception");
            }
            if (TextUtils.isEmpty(message)) {
                return;
            }
            if (TextUtils.isEmpty(message)) {
                return;
            }
            parseMqttMsg(message);
        }

        /**
         * 平台登录处理
         *
         * @param action 平台登录状态
         */
        private void handLoginMsg(String action, SafeIntent safeintent) {
            // 处理应用退到后台的场景
            if (isAppResetOnBgExecuting(action)) {
                return;
            }
            // On connect, the order is: persist the login state, set the app's login flags, tell
            // React "1", post the scene-init event, store mqttstatus, send message 61, request a
            // device-control status check, and clear loginStarted.
            if ("LOGIN/TOPIC/CONNECTED".equals(action)) {
                AppLogger.debugLog(TAG, " MQTT登陆成功 ");
                AppLogger.infoLog(TAG, "MQTT login sucess");
                // 更新标志位
                DbApi.setMqttLoginState(Boolean.TRUE);
                BaseApplication.getInstance().setMqttLogin(true);
                BaseApplication.getInstance().setMqttLoginProcessing(false);
                ReactContextHolder.getInstance().sendEvent("mqttstatus", "1");
                // 发送场景初始化请求
                EventBus.post(new Event("action_full_scene_init"));
                // sqlite存储状态
                DbConfig.set("mqttstatus", "1");
                Message mqttLoginSuccessMsg = mqttHandler.obtainMessage(61);
                mqttHandler.sendMessage(mqttLoginSuccessMsg);
                BaseApplication.getInstance().setNeedCheckDeviceControlStatus(true);
                // loginStarted is cleared on success as well as on failure, so a later disconnect
                // can trigger a fresh login.
                loginStarted = false;
                // 登录成功后开始循环发心跳包
                mqttHandler.removeMessages(0);
                // Queued 0 messages are removed just before this, so only one heartbeat chain runs
                // after each connect. The first keep-alive fires 50 s after connecting.
                mqttHandler.sendEmptyMessageDelayed(0, 50 * 1000);
                if (BaseApplication.getInstance().isMqttLogin()) {
                    sendEventMessage("remote_app_msg", "mqttlogin_change");
                }
            } else {
                // The disconnect reason defaults to -1 when the extra is missing and is only
                // logged. loginStarted is cleared before message 2 is queued, because otherwise
                // startMqttLoginIfNeeded would return without logging in.
                int errorCode = safeintent.getIntExtra("mqtt_disconnect_reason", -1);
                Message mqttLoginFailMsg = mqttHandler.obtainMessage(60);
                mqttHandler.sendMessage(mqttLoginFailMsg);
                AppLogger.warnLog(TAG, "login failure", errorCode, action);
                BaseApplication.getInstance().setMqttLogin(false);
                BaseApplication.getInstance().setMqttLoginProcessing(false);
                loginStarted = false;
                // 把mqtt登陆失败状态写入sqlite
                ReactContextHolder.getInstance().sendEvent("mqttstatus", "0");
                DbConfig.set("mqttstatus", "0");
                // Writing false here also ends the heartbeat chain at its next tick, since message
                // 0 stops re-posting once the login state is false.
                if (DbApi.getMqttLoginState()) {
                    AppLogger.debugLog(TAG, "iot connect mqtt fail! netchange start checknetwork!");
                    DbApi.setMqttLoginState(Boolean.FALSE);
                }
                // Any pending retry is dropped first, so a burst of disconnects leaves a single
                // retry 100 ms after the last one.
                if (mqttHandler.hasMessages(2)) {
                    mqttHandler.removeMessages(2);
                }
                mqttHandler.sendEmptyMessageDelayed(2, 100L);
                EventBus.post(new Event("iot_cloud_login_fail"));
            }
        }
    };
    /**
     * Registered on the service context for CONNECTIVITY_ACTION. The stored network type (cloud if
     * MQTT is logged in, otherwise none), connect type and scan type are reset on every call,
     * before the background, intent and action checks.
     */
    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLogger.infoLog(TAG, " SmartConnectionManager wifi switch, clear combine network data");
            // 进行网络切换的时候清除网络
            if (DbApi.getMqttLoginState()) {
                DbApi.setNetworkType(Constants.NetworkingMode.NETWORK_CLOUD.getNetworkingModeValue());
            } else {
                DbApi.setNetworkType(Constants.NetworkingMode.NO_NETWORK.getNetworkingModeValue());
            }
            DbApi.setConnectType(Constants.ConnectionStatus.NO_CONNECTION.getConnectionStatusValue());
            DbApi.setScanType(Constants.ScanType.NO_SCAN.getScanTypeValue());
            // In the background, it only records that the network changed and clears loginStarted
            // if there is no connection. No login is started from here in that case.
            if (BaseApplication.getInstance().isAppStateOnBackground()) {
                BaseApplication.getInstance().setAppOnBgChangedNetwork(true);
                AppLogger.debugLog(TAG, " mNetChangeReceiver | BaseApplication.getInstance().isAppStateOnBackground"
                    + "，return！");
                if (ConnectivityUtils.getConnectedType() == Constants.NetworkingMode.NO_NETWORK.getNetworkingModeValue()) {
                    loginStarted = false;
                }
                return;
            }
            if (intent == null) {
                AppLogger.debugLog(TAG, " mNetChangeReceiver | intent == null，return！");
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                AppLogger.debugLog(TAG, " mNetChangeReceiver | action == null，return！");
                return;
            }
            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    AppLogger.infoLog(TAG, "android Network change -- rec broadcast!");
                    AppLogger.infoLog(TAG, "CONNECTIVITY_ACTION set CURRENT_HILINK_DEVICE_ID null");
                    // The stored current device id is cleared on every foreground connectivity
                    // change, before devices_changed and wifi_connect_change are posted and bound
                    // clients are sent wifi_changed.
                    DbApi.setInternalStorage("current_hilink_device_id", "");
                    EventBus.post(new Event("devices_changed"));
                    EventBus.post(new Event("wifi_connect_change"));
                    sendEventMessage("remote_app_msg", "wifi_changed");
                    // With no connection, the stored MQTT login state is set false, which also
                    // stops the heartbeat chain. With any connection, a delayed login is
                    // requested.
                    if (ConnectivityUtils.getConnectedType() == Constants.NetworkingMode.NO_NETWORK
                        .getNetworkingModeValue()) {
                        // 断网时登录状态置为false
                        DbApi.setMqttLoginState(Boolean.FALSE);
                    } else {
                        AppLogger.infoLog(TAG, "android Network change start login delay smarthome");
                        IotLoginManager.getInstance().startLoginDelay();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * A local broadcast handled only while the app is not in the background. It does the same as
     * the foreground connectivity path, but it skips the stored-state reset and the connectivity
     * test and always requests a delayed login.
     */
    private BroadcastReceiver backgroundNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (BaseApplication.getInstance().isAppStateOnBackground()) {
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case "com.huawei.smarthome.ACTION_BACKGROUND_NETWORK_CHANGE":
                    AppLogger.debugLog(TAG, "android Network change on background -- rec broadcast!");
                    AppLogger.debugLog(TAG, "ACTION_BACKGROUND_NETWORK_CHANGE set CURRENT_HILINK_DEVICE_ID null");
                    DbApi.setInternalStorage("current_hilink_device_id", "");
                    EventBus.post(new Event("devices_changed"));
                    sendEventMessage("remote_app_msg", "wifi_changed");
                    IotLoginManager.getInstance().startLoginDelay();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 应用回到前台的回调
     */
    public static void onAppResume(Event event) {
        // On resume, the background-logout flag is cleared first, because startMqttLoginIfNeeded
        // only logs in when MQTT is not logged in and a network is present. Pause events are
        // accepted and ignored.
        String name = event.name;
        switch (name) {
            case "action_on_app_resume":
                BaseApplication.getInstance().setAppStateOnBackgroundLogoutMqtt(false);
                startMqttLoginIfNeeded();
                break;
            case "action_on_app_pause":
                break;
            default:
                break;
        }
    }

    /**
     * MQTT登录接口
     */
    private static void startMqttLoginIfNeeded() {
        // Does nothing while MQTT is logged in or there is no network. Otherwise only the first
        // caller proceeds. It sets loginStarted, writes a false login state, updates the
        // smart-home login state and requests a delayed login. Later calls, such as message 2 and
        // a resume arriving together, do nothing until one of the paths named at loginStarted
        // clears the flag.
        if (BaseApplication.getInstance().isMqttLogin()) {
            return;
        }
        if (ConnectivityUtils.getConnectedType() == Constants.NetworkingMode.NO_NETWORK.getNetworkingModeValue()) {
            return;
        }
        // loginStarted标志位用于控制断网重联重复调用登陆的情况，mqtt登陆失败或成功时重置
        if (!loginStarted) {
            loginStarted = true;
            AppLogger.debugLog(TAG, "iot connect mqtt fail! startLogin!");
            DbApi.setMqttLoginState(Boolean.FALSE);
            DbApi.setSmartHomeLoginState();
            IotLoginManager.getInstance().startLoginDelay();
        }
    }

    /**
     * The handler is created before any receiver is registered, since handLoginMsg and the later
     * message posts use mqttHandler directly.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.debugLog(TAG, "oncreate....");
        // 注册回到前台/进入后台的监听
        EventBus.register(eventListener, 1, "action_on_app_resume", "action_on_app_pause");
        if (mqttHandler == null) {
            HandlerThread mqtt = new HandlerThread("Mqtt");
            mqtt.start();
            mqttHandler = new MqttHandler(this, mqtt.getLooper());
        }
        // 注册长连接服务监听mqtt消息
        IntentFilter filter = new IntentFilter();
        filter.addAction("TRANS/MQTT/TOPIC/PUB/PAHO_RECV");
        filter.addAction("LOGIN/TOPIC/CONNECTED");
        filter.addAction("LOGIN/TOPIC/PAHO_DISCONNECT");
        Context appContext = BaseApplication.getAppContext();
        // Two receivers are registered with LocalBroadcastManager on the application context. The
        // connectivity receiver is registered on the service itself, and onDestroy unregisters
        // each one through the matching mechanism.
        if (appContext != null && mqttReceiver != null) {
            LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance(appContext);
            if (localBroadcast != null) {
                localBroadcast.registerReceiver(mqttReceiver, filter);
            }
        }
        // wifi变化监听
        IntentFilter networkfilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeReceiver, networkfilter);
        if (appContext != null) {
            LocalBroadcastManager.getInstance(appContext).registerReceiver(backgroundNetworkReceiver,
                new IntentFilter("com.huawei.smarthome.ACTION_BACKGROUND_NETWORK_CHANGE"));
        }
    }

    /**
     * Every client binds to the same binder instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Each receiver is unregistered and then set to null, so the null checks make a repeated
     * teardown skip work already done.
     */
    @Override
    public void onDestroy() {
        AppLogger.debugLog(TAG, "RemoteService is destroy");
        //移除前后台状态变化监听器
        EventBus.unregister(eventListener, "action_on_app_resume", "action_on_app_pause");

        if (mqttReceiver != null) {
            Context applicationContext = getApplicationContext();
            if (applicationContext != null) {
                LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance(applicationContext);
                if (localBroadcast != null) {
                    localBroadcast.unregisterReceiver(mqttReceiver);
                }
            }
            mqttReceiver = null;
        }
        // 移除wifi监听器
        if (networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
            networkChangeReceiver = null;
        }
        if (backgroundNetworkReceiver != null) {
            Context applicationContext = getApplicationContext();
            if (applicationContext != null) {
                LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance(applicationContext);
                if (localBroadcast != null) {
                    localBroadcast.unregisterReceiver(backgroundNetworkReceiver);
                }
            }
            backgroundNetworkReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * 扫描类型变化回调
     *
     * @param object 扫描类型
     */
    public static void onScanTypeChanged(Object object) {
        // Only Integer values are accepted, and only when they are at least the SCAN_HILINK value
        // or exactly the SCAN_IOT_OR_MQTT_NOT_LOGIN value. Anything else, including a non-Integer,
        // is just logged.
        if (object instanceof Integer) {
            int scanType = (Integer) object;
            if (Constants.ScanType.SCAN_HILINK.getScanTypeValue() <= scanType
                || Constants.ScanType.SCAN_IOT_OR_MQTT_NOT_LOGIN.getScanTypeValue() == scanType) {
                // An accepted value is stored, announced with a local scan-type broadcast when the
                // application instance exists, and sent to bound clients as scantype_changed.
                DbApi.setScanType(scanType);
                AppLogger.debugLog(TAG, " SmartConnectionManager ", " | after hilink login | ConnectType is : ",
                    DbApi.getConnectType(), " NetWorkType is : ", DbApi.getNetworkType(), " scanType is:",
                    scanType);
                Intent intent = new Intent("com.huawei.smarthome.SMART_SCANTYPE_CHANGED");
                BaseApplication app = BaseApplication.getInstance();
                if (app != null) {
                    LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance(app);
                    if (localBroadcast != null) {
                        localBroadcast.sendBroadcast(intent);
                    }
                }
                sendEventMessage("remote_app_msg", "scantype_changed");
                return;
            }
        }
        AppLogger.debugLog(TAG, " SmartConnectionManager ", " | NetWorkType set err | ConnectType is : ",
            DbApi.getConnectType(), " NetWorkType is : ", DbApi.getNetworkType());
    }

    /**
     * 发送需要重新登录的事件
     */
    public static void requestRelogin() {
        // Only posts the event on EventBus; this class does nothing else to trigger a relogin.
        EventBus.post(new Event("action_need_relogin_withoutScope"));
    }

    /**
     * 发送事件通知
     *
     * @param eventType 事件类型
     * @param payload 数据
     */
    private static void sendEventMessage(String eventType, String payload) {
        // Empty event types or payloads are rejected. If the handler does not exist yet, the event
        // is dropped without a log.
        if (TextUtils.isEmpty(eventType) || TextUtils.isEmpty(payload)) {
            AppLogger.debugLog(TAG, "eventType or payload empty, do not send msg!");
            return;
        }
        if (mqttHandler != null) {
            // Packing the event into message 7 means every callback delivery runs on the Mqtt
            // thread, in the order the events were posted.
            Message msg = Message.obtain();
            msg.what = 7;
            Bundle data = new Bundle();
            data.putString("event_type", eventType);
            data.putString("data", payload);
            msg.setData(data);
            mqttHandler.sendMessage(msg);
        }
    }
}
