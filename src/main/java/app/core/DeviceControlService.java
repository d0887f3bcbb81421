/*
 * Bridges a bound remote home service with the React JavaScript layer, and tracks the results of
 * control commands keyed by uuid. getInstance builds one shared instance. It starts a
 * HandlerThread with a ServiceHandler, binds RemoteService, and runs LooperRunnable, which
 * subscribes eventListener to "cmmandRsp" bus events. remoteListener copies remote callbacks into
 * handler messages. The handler parses MQTT messages and either emits JS events or reposts command
 * results on the EventBus. Those results come back through eventListener as message 1000, which
 * notifies and clears the matching pending entries. Message 101 reports a timeout for a uuid
 * instead.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.huawei.hilink.common.json.JsonUtil;
import com.huawei.hilink.common.util.SafeIntent;
import com.huawei.smarthome.common.entity.entity.model.cloud.BasePublishHeader;
import com.huawei.smarthome.common.entity.entity.model.remote.MqttRespHeaderEntity;
import com.huawei.smarthome.common.entity.entity.model.remote.MqttRespMsgEntity;
import com.huawei.smarthome.common.lib.constants.Constants;
import com.huawei.smarthome.common.lib.utils.SidParser;
import com.huawei.smarthome.homeservice.RemoteService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceControlService {
    /**
     * Static and created only once, by the first constructor call, so every message from the
     * listeners and timeouts runs on the same "LocalDataMangerThread" looper.
     */
    public static ServiceHandler handler = null;
    /**
     * One monitor guards singleton creation, handler creation, posting from eventListener, and
     * iteration over pendingUuids.
     */
    public static final Object lock = new Object();
    /**
     * Maps a command uuid (the MQTT requestId) to the callback that gets the command's result
     * code. Entries are removed once a result or a timeout is delivered.
     */
    public static final Map<String, CommandResultCallback> pendingCallbacks = new ConcurrentHashMap<>(3);
    /**
     * Maps a command uuid to its arguments. When the array has two elements, index 0 is read as
     * the device id for logging.
     */
    public static final Map<String, String[]> pendingArgs = new ConcurrentHashMap<>(3);
    /**
     * Uuids still waiting for a response. Iteration happens inside the lock because the
     * synchronized wrapper does not guard iterators.
     */
    public static final List<String> pendingUuids = Collections.synchronizedList(new ArrayList<>(3));
    /**
     * volatile so that the unsynchronized first check in getInstance sees a fully constructed
     * instance.
     */
    private static volatile DeviceControlService instance = null;
    public static final String TAG = DeviceControlService.class.getSimpleName();
    /**
     * Set when the binding connects. It stays null until then.
     */
    public IRemoteService remoteService;
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            AppLogger.debugLog(TAG, "service_device_control", " , remote connect");
            IRemoteService remote;
            if (service == null) {
                remote = null;
            } else {
                // In the same process the binder returns its local IRemoteService directly. Across
                // processes the AIDL Proxy is built around the binder.
                IInterface localInterface = service.queryLocalInterface("com.huawei.smarthome.homeservice.IRemoteService");
                remote = localInterface instanceof IRemoteService
                        ? (IRemoteService) localInterface : new IRemoteService.Stub.Proxy(service);
            }
            DeviceControlService.this.remoteService = remote;
            try {
                // The callback is registered before startLogin so that messages produced by the
                // login are already delivered to remoteListener.
                DeviceControlService.this.remoteService.registerCallback(remoteListener);
                DeviceControlService.this.remoteService.startLogin();
            } catch (RemoteException e) {
                AppLogger.errorLog(TAG, "onServiceConnected error");
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            // Only logs. remoteService is not cleared, and the binding is not renewed.
            AppLogger.infoLog(TAG, "service_device_control REMOTE connect fail");
        }
    };
    private final ReactApplicationContext reactContext;
    public final Context context;
    /**
     * Receives command-result bus events and moves them onto the handler thread as message 1000.
     * Events without a name or without an Intent payload are dropped.
     */
    final EventBus.EventListener eventListener = new EventBus.EventListener() {
        @Override
        public void onEvent(EventBus.Event event) {
            if (event == null) {
                return;
            }

            String action = event.name;
            if (TextUtils.isEmpty(action)) {
                AppLogger.debugLog(TAG, "deviceControlCallback : action is null!!!");
                return;
            }
            Intent intent = event.payload instanceof Intent ? (Intent) event.payload : null;
            if (intent == null) {
                AppLogger.debugLog(TAG, "deviceControlCallback : intent is null!!!");
                return;
            }
            AppLogger.debugLog(TAG, "service_device_control", ",事件类型 : ", action);
            // Posted under the lock, so the post cannot run while the constructor is still
            // creating the handler.
            synchronized (lock) {
                Message msg = handler.obtainMessage(1000);
                msg.obj = intent;
                msg.sendToTarget();
            }
        }
    };
    /**
     * Static, so it is shared by all instances. It turns each of the three remote action names
     * into a handler message with the content string under "data".
     */
    private static final IRemoteCallback remoteListener = new IRemoteCallback.Stub() {
        @Override
        public final void dispatch(String action, String content) {
            // An empty action or a null content string is ignored without a message.
            if (!TextUtils.isEmpty(action)) {
                if (content == null) {
                    return;
                }

                // Each hash constant is only a fast pre-filter, and equals confirms the matching
                // string. An unknown action leaves c at -1 and posts nothing.
                int c = -1;
                int actionHash = action.hashCode();
                if (actionHash != -835318954) {
                    if (actionHash != 298537322) {
                        if (actionHash == 1124601791 && action.equals("remote_mqtt_msg")) {
                            c = 0;
                        }
                    } else if (action.equals("remote_app_msg")) {
                        c = 2;
                    }
                } else if (action.equals("remote_hilink_msg")) {
                    c = 1;
                }
                // The action maps to a what code: "remote_mqtt_msg" gives 1, "remote_hilink_msg"
                // gives 2, and "remote_app_msg" gives 3. Only what 1 is parsed by ServiceHandler.
                // Codes 2 and 3 reach its default branch.
                if (c == 0) {
                    Message msg = handler.obtainMessage();
                    Bundle bundleInfo = new Bundle();
                    bundleInfo.putString("data", content);
                    msg.setData(bundleInfo);
                    msg.what = 1;
                    msg.sendToTarget();
                } else if (c == 1) {
                    Message msg = handler.obtainMessage();
                    Bundle bundleInfo = new Bundle();
                    bundleInfo.putString("data", content);
                    msg.setData(bundleInfo);
                    msg.what = 2;
                    msg.sendToTarget();
                } else if (c == 2) {
                    Message msg = handler.obtainMessage();
                    Bundle bundleInfo = new Bundle();
                    bundleInfo.putString("data", content);
                    msg.setData(bundleInfo);
                    msg.what = 3;
                    msg.sendToTarget();
                }
            }
        }

        @Override
        public final List<String> getEventTypes() {
            // Lists the same three action names that dispatch recognises.
            List<String> topics = new ArrayList<>(3);
            topics.add("remote_mqtt_msg");
            topics.add("remote_hilink_msg");
            topics.add("remote_app_msg");
            return topics;
        }
    };

    /**
     * Private, so instances are only made through getInstance.
     */
    private DeviceControlService(Context context, ReactApplicationContext reactContext) {
        AppLogger.debugLog(TAG, "new DeviceControlService()");
        this.context = context;
        this.reactContext = reactContext;
        synchronized (lock) {
            // 开启looper等待
            if (handler == null) {
                HandlerThread thread = new HandlerThread("LocalDataMangerThread");
                thread.start();
                handler = new ServiceHandler(this, thread.getLooper());
            }
            // 连接remote服务
            this.context.bindService(new Intent(this.context, RemoteService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
            // Runs on another thread because LooperRunnable blocks in Looper.loop after
            // subscribing eventListener.
            TaskExecutor.execute(new LooperRunnable(this));
        }
    }

    /**
     * Double-checked locking: the arguments are used only by the first call, and later calls
     * return the existing instance whatever context they pass.
     */
    public static DeviceControlService getInstance(Context context, ReactApplicationContext reactContext) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DeviceControlService(context, reactContext);
                }
            }
        }
        return instance;
    }

    /**
     * Delivers the result for uuid to its pending callback, if there is one. It returns true only
     * on the errcode-with-DownBandwidth path, which has already removed the callback. On every
     * other path the caller removes the callback itself.
     */
    private static boolean dispatchResult(String uuid, Map<String, Object> body) {
        CommandResultCallback callback = pendingCallbacks.get(uuid);
        if (callback == null) {
            return false;
        }

        // A body with "errcode" is treated as an error result, unless it also carries
        // "DownBandwidth".
        if (body.get("errcode") != null) {
            // Reported as COMMAND_SUCCESS with no data. pendingArgs is left for the caller to
            // clear.
            if (body.get("DownBandwidth") != null) {
                callback.log(Constants.SendCommand.COMMAND_SUCCESS.getSendCommandValue(), uuid, null);
                pendingCallbacks.remove(uuid);
                AppLogger.infoLog(TAG, "service_device_control uuid is:", CommonUtil.maskTail(uuid));
                return true;
            }
            String[] deviceInfo = pendingArgs.get(uuid);
            if (deviceInfo != null && deviceInfo.length == 2) {
                String deviceId = deviceInfo[0];
                AppLogger.debugLog(TAG, " hilink 结束控制or升级指令 | uuid = ", CommonUtil.maskTail(uuid), " deviceId = ", CommonUtil.maskTail(deviceId));
            }
            // The uuid's arguments are no longer needed once an error code is reported.
            pendingArgs.remove(uuid);
            Object errcode = body.get("errcode");
            // The numeric type depends on how the body was parsed. For example, a Double 3.0 and a
            // Long 3 both give code 3, while a String "3" logs "other type data" and reports -1.
            int code = -1;
            if (errcode instanceof Double) {
                code = ((Double) errcode).intValue();
            } else if (errcode instanceof Long) {
                code = ((Long) errcode).intValue();
            } else if (errcode instanceof Integer) {
                code = ((Integer) errcode).intValue();
            } else {
                AppLogger.infoLog(TAG, "other type data");
            }
            callback.log(code, uuid, null);
            AppLogger.infoLog(TAG, "service_device_control", "sending errcode is:", code, "uuid is:", CommonUtil.maskSensitive(uuid));
        } else {
            // Success path: the whole body is sent as JSON. toJson runs before log, so a
            // JSONException means the callback is never called for this uuid.
            try {
                callback.log(Constants.SendCommand.COMMAND_SUCCESS.getSendCommandValue(), uuid, JsonUtil.toJson(body));
            } catch (JSONException e) {
                AppLogger.errorLog(TAG, "get data fail");
            }
            AppLogger.infoLog(TAG, "service_device_control", "sending characteristicsEntity is :", CommonUtil.maskSensitive(body.toString()), "uuid is:", CommonUtil.maskSensitive(uuid));
        }
        return false;
    }

    /**
     * Emits a named event to JavaScript through RCTDeviceEventEmitter. With no React context or no
     * emitter module, the event is logged and dropped.
     */
    private void postJsEvent(String event, Object data) {
        ReactContext currentReactContext = this.reactContext;
        if (currentReactContext == null) {
            AppLogger.errorLog(TAG, "postJsEvent:context is null");
        } else {
            DeviceEventManagerModule.RCTDeviceEventEmitter jsModule = currentReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
            if (jsModule == null) {
                AppLogger.errorLog(TAG, "postJsEvent:jsModule is null");
            } else {
                jsModule.emit(event, data);
            }
        }
    }

    /**
     * Handles a deviceDataChanged report. It announces the raw body on the bus as "activeState",
     * then emits one JS event for each entry of the two maps SidParser builds from that body.
     */
    private static void handleMqttMessage(DeviceControlService service, String msgData) {
        if (service == null || TextUtils.isEmpty(msgData)) {
            AppLogger.errorLog(TAG, "receive status change:param miss");
            return;
        }

        AppLogger.infoLog(TAG, "handleMqttMsg 设备数据变化后主动上报");
        Map<String, Object> formatMap = null;
        Map<String, Object> jsonMap = null;
        try {
            JSONObject json = new JSONObject(msgData);
            // A message without "body" stops here, before any bus or JS event is sent.
            if (!json.has("body")) {
                AppLogger.errorLog(TAG, "Messsage from the MQTT DO NOT has body!");
                return;
            }
            JSONObject body = json.getJSONObject("body");
            EventBus.Event uuidEvent = new EventBus.Event("activeState", body);
            EventBus.post(uuidEvent);
            // The two parse modes, 0 and 1, give separate maps whose keys become the JS event
            // names. If the second parse throws, the first map is still emitted.
            jsonMap = SidParser.parseSid(body, 0);
            formatMap = SidParser.parseSid(body, 1);
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "json fail");
        }

        if (jsonMap != null) {
            for (Map.Entry<String, Object> entry : jsonMap.entrySet()) {
                service.postJsEvent(entry.getKey(), entry.getValue());
            }
        }
        if (formatMap != null) {
            for (Map.Entry<String, Object> entry : formatMap.entrySet()) {
                service.postJsEvent(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Removes every copy of uuid from pendingUuids. The loop continues after a match, so
     * duplicates are removed too.
     */
    private static void removeUuidMessage(String uuid, boolean isTimeOut) {
        synchronized (lock) {
            Iterator<String> iterator = pendingUuids.iterator();
            while (iterator.hasNext()) {
                String temp = iterator.next();
                if (TextUtils.equals(temp, uuid)) {
                    AppLogger.debugLog(TAG, "remove message uuid is :", CommonUtil.maskSensitive(uuid));
                    iterator.remove();
                    // For a real response (isTimeOut false), the scheduled timeout message 101 for
                    // this uuid is also cancelled. The stored list element temp is passed because
                    // Handler.removeMessages matches obj by identity, not by equals. When called
                    // from the 101 handler itself, nothing is cancelled, since that message is
                    // already running.
                    if (!isTimeOut) {
                        handler.removeMessages(101, temp);
                        AppLogger.debugLog(TAG, "remove timeout message uuid is :", CommonUtil.maskSensitive(temp));
                    }
                }
            }
        }
    }

    /**
     * Runs on the HandlerThread and dispatches by msg.what. 1 is an MQTT message from
     * remoteListener, 100 and 103 are logged timeouts, 101 is a command timeout, and 1000 is a
     * command result from eventListener.
     */
    public static final class ServiceHandler extends WeakHandler {
        ServiceHandler(DeviceControlService service, Looper looper) {
            super(service, looper);
        }

        @Override
        public final void onMessage(Object thiz, Message msg) {
            DeviceControlService service = (DeviceControlService) thiz;
            // thiz comes from WeakHandler. If it or the message is null, the message is ignored.
            if (msg != null && service != null) {
                // Only messages from remoteListener carry "data". For 101 and 1000 the value is
                // null, and the payload is msg.obj.
                String msgData = msg.getData().getString("data");
                AppLogger.debugLog(TAG, new StringBuilder("msg.what = ").append(msg.what).toString());
                switch (msg.what) {
                    case 1:
                        try {
                            // The MQTT message needs a header with a non-empty notifyType and a
                            // non-null body. If any is missing, the message is dropped without a
                            // log.
                            MqttRespMsgEntity msgEntity = JsonUtil.fromJson(msgData, MqttRespMsgEntity.class);
                            if (msgEntity != null) {
                                MqttRespHeaderEntity header = msgEntity.getHeader();
                                if (header != null) {
                                    String notifyType = header.getNotifyType();
                                    if (!TextUtils.isEmpty(notifyType)) {
                                        Map<String, Object> map = msgEntity.getBody();
                                        if (!TextUtils.isEmpty(notifyType) && map != null) {
                                            AppLogger.infoLog(TAG, "body is ok ,will continue");
                                            int b = -1;
                                            // As in dispatch, the hash selects a candidate and
                                            // equals confirms it. An unmatched notifyType leaves b
                                            // at -1, which falls to the default log.
                                            switch (notifyType.hashCode()) {
                                                case -928562712:
                                                    if (notifyType.equals("deviceStatus")) {
                                                        b = 4;
                                                    }
                                                    break;
                                                case 217010036:
                                                    if (notifyType.equals("deviceDataChanged")) {
                                                        b = 3;
                                                    }
                                                    break;
                                                case 431946979:
                                                    if (notifyType.equals("deviceDeleted")) {
                                                        b = 2;
                                                    }
                                                    break;
                                                case 447696115:
                                                    if (notifyType.equals("bindDevice")) {
                                                        b = 1;
                                                    }
                                                    break;
                                                case 784145156:
                                                    if (notifyType.equals("commandRsp")) {
                                                        b = 0;
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                            // A command result is not answered here. The entity is
                                            // wrapped in an Intent under "entity_key" and reposted
                                            // on the EventBus, so eventListener can bring it back
                                            // as message 1000.
                                            if (b == 0) {
                                                AppLogger.infoLog(TAG, "handleMqttMsg 下发控制命令的结果通知");
                                                Intent cmmandRspIntent = new Intent();
                                                cmmandRspIntent.putExtra("entity_key", msgEntity);
                                                // A body whose "Token" is a String goes out as
                                                // "cmmandRsp_Token". The listener that
                                                // LooperRunnable subscribes receives only
                                                // "cmmandRsp".
                                                if (map.get("Token") instanceof String) {
                                                    EventBus.post(new EventBus.Event("cmmandRsp_Token", cmmandRspIntent));
                                                } else {
                                                    EventBus.post(new EventBus.Event("cmmandRsp", cmmandRspIntent));
                                                }
                                            } else if (b == 1) {
                                                AppLogger.infoLog(TAG, "handleMqttMsg 发送设备激活通知");
                                                try {
                                                    service.postJsEvent("bindDevice", ReactJsonConverter.wrapJsonValue(map));
                                                } catch (JSONException e) {
                                                    AppLogger.errorLog(TAG, "data parse fail");
                                                }
                                            } else if (b == 2) {
                                                AppLogger.infoLog(TAG, "handleMqttMsg 删除设备通知");
                                                try {
                                                    service.postJsEvent("deviceDeleted", ReactJsonConverter.wrapJsonValue(map));
                                                } catch (JSONException e) {
                                                    AppLogger.errorLog(TAG, "data parse fail");
                                                }
                                            } else if (b == 3) {
                                                // Passes the raw string, not the parsed map, because
                                                // handleMqttMessage re-reads the "body" JSON object
                                                // itself.
                                                handleMqttMessage(service, msgData);
                                            } else if (b != 4) {
                                                AppLogger.infoLog(TAG, "handleMqttMsg switch default");
                                            } else {
                                                // Online and offline changes re-parse msgData into a
                                                // new entity and emit its body as "deviceStatus".
                                                AppLogger.infoLog(TAG, "handleMqttMsg Gateway下已注册设备的上下线状态变化");
                                                try {
                                                    MqttRespMsgEntity deviceOnlineOfflineMsg = JsonUtil.fromJson(msgData, MqttRespMsgEntity.class);
                                                    if (deviceOnlineOfflineMsg == null) {
                                                        AppLogger.warnLog(TAG, "deviceOnlineOfflineMsg msgData is error");
                                                    } else {
                                                        service.postJsEvent("deviceStatus", ReactJsonConverter.wrapJsonValue(deviceOnlineOfflineMsg.getBody()));
                                                    }
                                                } catch (JSONException e) {
                                                    AppLogger.errorLog(TAG, "json error");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            AppLogger.errorLog(TAG, "mqttMsg failed, msgData parse failed");
                        }
                        break;
                    // These timeouts are only logged. No pending entry is touched.
                    case 100:
                    case 103:
                        String hiLinkUuid = msg.obj instanceof String ? (String) msg.obj : "";
                        AppLogger.debugLog(TAG, "service_device_control", " = time out = ", CommonUtil.maskSensitive(hiLinkUuid));
                        return;
                    // Command timeout: the uuid in msg.obj is dropped from pendingUuids,
                    // pendingArgs and pendingCallbacks, and its callback, if any, gets
                    // COMMAND_TIMEOUT.
                    case 101:
                        String uuid = msg.obj instanceof String ? (String) msg.obj : "";
                        AppLogger.warnLog(TAG, "service_device_control", "time out :", CommonUtil.maskSensitive(uuid));
                        // true, because this message is the timeout itself and there is nothing
                        // left to cancel.
                        removeUuidMessage(uuid, true);
                        String[] deviceInfo = pendingArgs.get(uuid);
                        if (deviceInfo != null && deviceInfo.length == 2) {
                            String deviceId = deviceInfo[0];
                            if (AppLogger.isLoggable()) {
                                AppLogger.verboseLog(TAG, " mqtt超时 结束控制or升级指令 | uuid = ", CommonUtil.maskTail(uuid), " deviceId = ", CommonUtil.maskTail(deviceId));
                            } else {
                                AppLogger.debugLog(TAG, " mqtt超时 结束控制or升级指令 | uuid = ", CommonUtil.maskSensitive(uuid), " deviceId = ", CommonUtil.maskSensitive(deviceId));
                            }
                        }
                        pendingArgs.remove(uuid);
                        CommandResultCallback callback = pendingCallbacks.get(uuid);
                        if (callback != null) {
                            callback.log(Constants.SendCommand.COMMAND_TIMEOUT.getSendCommandValue(), "time out", uuid);
                        }
                        pendingCallbacks.remove(uuid);
                        break;
                    // A command result that came back through eventListener. requestId is the uuid
                    // under which the command was registered.
                    case 1000:
                        Object extra = msg.obj;
                        if (extra instanceof Intent) {
                            // Reads the extra through SafeIntent. A value that is not an
                            // MqttRespMsgEntity leaves msgEntity null, and the message is skipped.
                            Intent eventIntent = new SafeIntent((Intent) extra);
                            Serializable serial = eventIntent.getSerializableExtra("entity_key");
                            MqttRespMsgEntity msgEntity = null;
                            if (serial instanceof MqttRespMsgEntity) {
                                msgEntity = (MqttRespMsgEntity) serial;
                            }
                            if (msgEntity != null) {
                                BasePublishHeader header = msgEntity.getHeader();
                                if (header != null) {
                                    String requestId = header.getRequestId();
                                    if (!TextUtils.isEmpty(requestId)) {
                                        Map<String, Object> body = msgEntity.getBody();
                                        if (body != null) {
                                            // The pending entry and its timeout message are
                                            // cleared before the callback runs, so a late 101
                                            // cannot report a timeout for a command that has
                                            // already answered.
                                            removeUuidMessage(requestId, false);
                                            // Whichever path dispatchResult takes, the callback
                                            // and arguments for requestId are gone after this
                                            // block.
                                            if (!dispatchResult(requestId, body)) {
                                                pendingCallbacks.remove(requestId);
                                            }
                                            pendingArgs.remove(requestId);
                                        }
                                    }
                                }
                            }
                        }
                        return;

                    // Other codes, including 2 and 3 from remoteListener, are ignored.
                    default:
                        return;
                }
            }
        }
    }
}
