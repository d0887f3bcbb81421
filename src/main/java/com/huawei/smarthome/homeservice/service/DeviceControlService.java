/*
 * Keeps one instance that binds to RemoteService, sends device control commands through it, and
 * turns the messages it receives into command results and React Native JS events.
 * REMOTE_SERVICE_CALLBACK posts each incoming message to MyHandler, which runs on its own
 * HandlerThread. MQTT messages are sorted by notify type. Data changes, online status, deletions
 * and bindings become JS events. Command responses go out on EventBus and come back through
 * deviceControlCallback as DEVICE_CONTROL_COMMAND_RSP. Each sent command registers a callback by
 * uuid and a 20-second timeout message, and whichever of response or timeout is handled first
 * removes the state the other one would use.
 */
package com.huawei.smarthome.homeservice.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.common.util.CommonLibUtil;
import com.huawei.hilink.common.util.EventBus;
import com.huawei.hilink.common.util.FastJsonUtils;
import com.huawei.hilink.common.util.JsonConvert;
import com.huawei.hilink.common.util.SafeIntent;
import com.huawei.hilink.common.util.StaticHandler;
import com.huawei.hilink.common.util.ThreadPoolUtils;
import com.huawei.smarthome.common.entity.entity.model.remote.MqttRespHeaderEntity;
import com.huawei.smarthome.common.entity.entity.model.remote.MqttRespMsgEntity;
import com.huawei.smarthome.common.lib.constants.Constants;
import com.huawei.smarthome.common.lib.utils.SidParser;
import com.huawei.smarthome.communicate.callback.CommandBaseCallback;
import com.huawei.smarthome.homeservice.IRemoteService;
import com.huawei.smarthome.homeservice.IRemoteServiceCallback;
import com.huawei.smarthome.homeservice.RemoteService;

import java.io.Serializable;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备控制功能类
 *
 */
public class DeviceControlService {
    private static final String TAG = "DeviceControlService";

    /**
     * The codes 1–3 tag messages from the remote callback by event type. They share one handler
     * switch with the 100–103 MQTT codes and 1000, so they must stay distinct from them.
     */
    private static final int MQTT_MESSAGE = 1;

    private static final int HILINK_MESSAGE = 2;

    private static final int APP_MESSAGE = 3;

    /**
     * Initial capacity for the three event types returned by subscribeEventType.
     */
    private static final int SUBDCRIBE_COUNT = 3;

    /**
     * The what code for command responses that deviceControlCallback relays from EventBus.
     */
    private static final int DEVICE_CONTROL_COMMAND_RSP = 1000;

    /**
     * The result code given to the callback when an error body has no readable integer errcode.
     */
    private static final int MQTT_MESSAGE_TYPE_UNKNOWN = -1;

    private static final String MESSAGE_DATA = "data";

    /**
     * Mqtt断开
     */
    private static final int MSG_MQTT_DISCONNECTED = 103;

    /**
     * Mqtt未操作返回 超时
     */
    private static final int MSG_MQTT_TIME_OUT = 101;

    /**
     * Mqtt已经连接
     */
    private static final int MSG_MQTT_CONNECTED = 100;

    /**
     * MSG_MQTT_DELAY_TIME = 20s
     */
    private static final int MSG_MQTT_DELAY_TIME = 1000 * 10 * 2;

    /**
     * Values in CONTROL_STATUS_MAPS are expected to be {deviceId, serviceType}, and entries of any
     * other length are not logged.
     */
    private static final int MAP_VALUE_LENGTH = 2;

    /**
     * Guards creation of the handler, iteration of UUID_LIST, and the registering, scheduling and
     * sending steps in setDeviceControl.
     */
    private static final Object LOCK_OBJ = new Object();

    /**
     * Pending result callbacks keyed by command uuid. setDeviceControl adds them, and the timeout
     * or response path removes them.
     */
    private static final Map<String, CommandBaseCallback> CONTROL_MAPS = new ConcurrentHashMap<>(3);

    /**
     * Maps a command uuid to {deviceId, serviceType}. It is read only for logging and is removed
     * when the request ends.
     */
    private static final Map<String, String[]> CONTROL_STATUS_MAPS = new ConcurrentHashMap<>(3);

    /**
     * Uuids whose timeout message may still be queued. The list is synchronized per call, but
     * iterating it in removeMsg also needs LOCK_OBJ.
     */
    private static final List<String> UUID_LIST = Collections.synchronizedList(new ArrayList<String>(3));

    /**
     * Static and created only once, on the first construction. The static remote callback depends
     * on it being set.
     */
    private static MyHandler mHandler;

    /**
     * Volatile so that the double-checked locking in getInstance sees a fully built object.
     */
    private static volatile DeviceControlService sInstance;

    /**
     * May be null, and postJsEvent checks for that before emitting.
     */
    private final ReactApplicationContext mRnContext;

    /**
     * Once bound, registers the shared callback and then starts login on the remote side.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.d(TAG, "service_device_control", " , remote connect");
            // mRemoteService stays null until this point, so setDeviceControl reports no network
            // until the binding finishes.
            mRemoteService = IRemoteService.Stub.asInterface(service);
            try {
                mRemoteService.addCallback(REMOTE_SERVICE_CALLBACK);
                mRemoteService.startLogin();
            } catch (RemoteException ex) {
                LogUtil.d(TAG, ex.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.d(TAG, "service_device_control", "REMOTE连接失败");
        }
    };

    private IRemoteService mRemoteService;

    private final Context mContext;

    /**
     * Runs on binder threads and only hands work off to mHandler, so all parsing and callback work
     * happens on the handler thread. It needs the constructor to have created mHandler, which it
     * does before binding.
     */
    private static final IRemoteServiceCallback REMOTE_SERVICE_CALLBACK = new IRemoteServiceCallback.Stub() {

        @Override
        public List<String> subscribeEventType() {
            List<String> eventTypes = new ArrayList<String>(SUBDCRIBE_COUNT);
            eventTypes.add("remote_mqtt_msg");
            eventTypes.add("remote_hilink_msg");
            eventTypes.add("remote_app_msg");
            return eventTypes;
        }

        @Override
        public void onMessage(String eventType, String content) {
            // Messages with an empty type or null content are dropped.
            if (TextUtils.isEmpty(eventType) || content == null) {
                return;
            }
            // Each branch wraps the raw content in a Bundle under MESSAGE_DATA and tags it with
            // the matching what code.
            switch (eventType) {
                case "remote_mqtt_msg":
                    Message msgMqtt = mHandler.obtainMessage();
                    Bundle mqttBundle = new Bundle();
                    mqttBundle.putString(MESSAGE_DATA, content);
                    msgMqtt.setData(mqttBundle);
                    msgMqtt.what = MQTT_MESSAGE;
                    msgMqtt.sendToTarget();
                    break;
                case "remote_hilink_msg":
                    Message msgHilink = mHandler.obtainMessage();
                    Bundle hilinkBundle = new Bundle();
                    hilinkBundle.putString(MESSAGE_DATA, content);
                    msgHilink.setData(hilinkBundle);
                    msgHilink.what = HILINK_MESSAGE;
                    msgHilink.sendToTarget();
                    break;
                case "remote_app_msg":
                    Message msgApp = mHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString(MESSAGE_DATA, content);
                    msgApp.setData(bundle);
                    msgApp.what = APP_MESSAGE;
                    msgApp.sendToTarget();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles every message on the HandlerThread looper. MQTT text is parsed here, and timeouts
     * and command responses end pending requests here.
     */
    private static class MyHandler extends StaticHandler<DeviceControlService> {

        MyHandler(DeviceControlService outer, Looper looper) {
            super(outer, looper);
        }

        @Override
        public void handleMessage(DeviceControlService outer, Message msg) {
            if (msg == null || outer == null) {
                return;
            }
            Bundle bundle = msg.getData();
            // Message.getData() returns an empty Bundle rather than null when none was set.
            // Timeout and response messages therefore pass this check, and they read their value
            // from msg.obj instead.
            if (bundle == null) {
                return;
            }
            String receiveMessage = bundle.getString(MESSAGE_DATA);
            LogUtil.d(TAG, "msg.what = " + msg.what);
            switch (msg.what) {
                case MQTT_MESSAGE:
                    mqttMsg(outer, receiveMessage);
                    break;
                // HILINK messages are ignored, and APP_MESSAGE reaches the default branch, so only
                // MQTT content is processed.
                case HILINK_MESSAGE:
                    break;
                case MSG_MQTT_CONNECTED:
                    LogUtil.d(TAG, "service_device_control", " = time out = ",
                        CommonLibUtil.fuzzyData((String) msg.obj));
                    break;
                case MSG_MQTT_TIME_OUT:
                    // obj is the uuid that setDeviceControl attached when it scheduled this
                    // message.
                    String timeOutUuid = (String) msg.obj;
                    LogUtil.d(TAG, "service_device_control", " = time out = ", CommonLibUtil.fuzzyData(timeOutUuid));
                    // The flag is true because this timeout message is already being handled and
                    // has nothing left in the queue to cancel.
                    outer.removeMsg(timeOutUuid, true);
                    mqttRequestTimeoutSetStatus(timeOutUuid);
                    CommandBaseCallback baseCallback = CONTROL_MAPS.get(timeOutUuid);
                    if (baseCallback != null) {
                        baseCallback.onResult(Constants.SendCommand.COMMAND_TIMEOUT.getSendCommandValue(), "time out",
                            timeOutUuid);
                    }
                    // The callback is removed after it reports COMMAND_TIMEOUT. A response
                    // arriving later then finds no callback and produces no second result.
                    CONTROL_MAPS.remove(timeOutUuid);
                    break;
                case MSG_MQTT_DISCONNECTED:
                    LogUtil.d(TAG, "service_device_control", " = time out = ",
                        CommonLibUtil.fuzzyData((String) msg.obj));
                    break;
                case DEVICE_CONTROL_COMMAND_RSP:
                    recCommandResponse(outer, msg);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Creates the shared handler thread only once, then binds to the remote service. It also
     * starts a pool thread that subscribes to "cmmandRsp" and keeps that thread in a looper loop.
     * deviceControlCallback is a field initializer, so it is already set before this body runs.
     */
    private DeviceControlService(Context context, ReactApplicationContext rnContext) {
        LogUtil.d(TAG, "new DeviceControlService()");
        mContext = context;
        mRnContext = rnContext;
        synchronized (LOCK_OBJ) {
            if (mHandler == null) {
                HandlerThread handlerThread = new HandlerThread("LocalDataMangerThread");
                handlerThread.start();
                mHandler = new MyHandler(this, handlerThread.getLooper());
            }
            bindRemoteService();
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // Looper.loop() does not return while the looper is running, so this
                    // subscription keeps one pool thread busy.
                    Looper.prepare();
                    EventBus.subscribe(deviceControlCallback, 1, "cmmandRsp");
                    Looper.loop();
                }
            });
        }
    }

    /**
     * 获取单实例
     *
     * @param context AppContext
     * @param rnContext rn上下文
     * @return 单实例对象
     */
    public static DeviceControlService getInstance(Context context, ReactApplicationContext rnContext) {
        // The context arguments are used only by the first call, and later calls get the existing
        // instance without using theirs.
        if (sInstance == null) {
            synchronized (DeviceControlService.class) {
                if (sInstance == null) {
                    sInstance = new DeviceControlService(context, rnContext);
                }
            }
        }
        return sInstance;
    }

    /**
     * Logs the device of the finished request when the entry is well formed. It removes the uuid
     * entry in every case.
     */
    private static void mqttRequestSuccessSetStatus(String uuid) {
        String[] deviceInfos = CONTROL_STATUS_MAPS.get(uuid);
        if (deviceInfos != null && MAP_VALUE_LENGTH == deviceInfos.length) {
            String deviceId = deviceInfos[0];
            LogUtil.d(TAG, " hilink 结束控制or升级指令 | uuid = ", CommonLibUtil.formatStringByStar(uuid), " deviceId = ",
                CommonLibUtil.formatStringByStar(deviceId));
        }
        CONTROL_STATUS_MAPS.remove(uuid);
    }

    private static void mqttRequestTimeoutSetStatus(String uuid) {
        String[] deviceInfos = CONTROL_STATUS_MAPS.get(uuid);
        if (deviceInfos != null && MAP_VALUE_LENGTH == deviceInfos.length) {
            String deviceId = deviceInfos[0];
            // Debug builds mask with formatStringByStar, and other builds use fuzzyData.
            if (LogUtil.isDebugApk()) {
                LogUtil.v(TAG, " mqtt超时 结束控制or升级指令 | uuid = ",
                    CommonLibUtil.formatStringByStar(uuid), " deviceId = ", CommonLibUtil.formatStringByStar(deviceId));
            } else {
                LogUtil.d(TAG, " mqtt超时 结束控制or升级指令 | uuid = ", CommonLibUtil.fuzzyData(uuid),
                    " deviceId = ", CommonLibUtil.fuzzyData(deviceId));
            }
        }
        CONTROL_STATUS_MAPS.remove(uuid);
    }

    private void bindRemoteService() {
        Intent intent = new Intent(mContext, RemoteService.class);
        // BIND_AUTO_CREATE starts the service if needed. The proxy arrives later in
        // onServiceConnected.
        mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Receives the raw message text and its parsed entity. Messages with an empty type or empty
     * body are dropped before the notify type picks a handler.
     */
    private void handleMqttMsg(DeviceControlService outer, String notifyType, String msg, MqttRespMsgEntity entity) {
        if (TextUtils.isEmpty(notifyType) || entity == null || TextUtils.isEmpty(entity.getBody())) {
            return;
        }
        String body = entity.getBody();
        if (TextUtils.isEmpty(body)) {
            return;
        }
        LogUtil.d(TAG, "●", notifyType, "●", CommonLibUtil.fuzzyData(body));
        switch (notifyType) {
            case "deviceDataChanged":
                receiveDeviceStatusChange(outer, msg);
                break;
            case "commandRsp":
                // The response is not handled here. It goes out through EventBus and comes back
                // through deviceControlCallback to recCommandResponse.
                devicesResponse(entity, body);
                break;
            case "deviceStatus":
                // 处理设备上下线
                deviceOnlineOfflineMsg(outer, msg);
                break;
            case "deviceDeleted":
                // 处理删除设备的通知
                LogUtil.i(TAG, "handleMqttMsg 删除设备通知");
                // 发送JS事件
                try {
                    // The JS event carries only the "body" object of the message, converted for
                    // React.
                    postJsEvent("deviceDeleted", JsonConvert.jsonToReactForPush(JSON.parseObject(msg).getJSONObject("body")));
                } catch (JSONException e) {
                    LogUtil.e(TAG, "jsonException");
                }
                break;
            case "bindDevice":
                // 处理设备激活成功通知
                LogUtil.i(TAG, "handleMqttMsg 发送设备激活通知");
                try {
                    postJsEvent("bindDevice", JsonConvert.jsonToReactForPush(JSON.parseObject(msg).getJSONObject("body")));
                } catch (JSONException e) {
                    LogUtil.e(TAG, "JSONException");
                }
                break;
            default:
                LogUtil.i(TAG, "handleMqttMsg switch default");
                break;
        }
    }

    /**
     * Emits through RCTDeviceEventEmitter. If the React context or the JS module is missing, the
     * event is logged and dropped.
     */
    private void postJsEvent(String eventName, Object params) {
        if (mRnContext == null) {
            LogUtil.e(TAG, "postJsEvent:context is null");
            return;
        }
        DeviceEventManagerModule.RCTDeviceEventEmitter jsModule = mRnContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        if (jsModule == null) {
            LogUtil.e(TAG, "postJsEvent:jsModule is null");
            return;
        }
        jsModule.emit(eventName, params);
    }

    private void deviceOnlineOfflineMsg(DeviceControlService outer, String msg) {
        LogUtil.i(TAG, "handleMqttMsg Gateway下已注册设备的上下线状态变化");
        try {
            postJsEvent("deviceStatus", JsonConvert.jsonToReactForPush(JSON.parseObject(msg).getJSONObject("body")));
        } catch (JSONException e) {
            LogUtil.e(TAG, "json error");
        }
    }

    /**
     * The entity travels as a Serializable extra under "entity_key", which recCommandResponse
     * reads back. Bodies containing "Token" are published as "cmmandRsp_Token", which this class
     * does not subscribe to, and all others as "cmmandRsp".
     */
    private void devicesResponse(MqttRespMsgEntity entity, String body) {
        LogUtil.i(TAG, "handleMqttMsg 下发控制命令的结果通知");
        Intent intent = new Intent();
        intent.putExtra("entity_key", entity);
        if (body.contains("Token")) {
            EventBus.publish(new EventBus.Event("cmmandRsp_Token", intent));
        } else {
            EventBus.publish(new EventBus.Event("cmmandRsp", intent));
        }
    }

    /**
     * Publishes the body as "activeState" on EventBus. SidParser then builds two maps, modes 0 and
     * 1, from the body, and each entry is emitted as a separate JS event named by its key. If a
     * JSONException occurs after the first map is built, that map is still emitted.
     */
    private void receiveDeviceStatusChange(DeviceControlService outer, String msg) {
        if (outer == null || TextUtils.isEmpty(msg)) {
            LogUtil.e(TAG, "receive status change:param miss");
            return;
        }
        LogUtil.i(TAG, "handleMqttMsg 设备数据变化后主动上报");
        JSONObject body;
        Map<String, Object> reactBodyMap = null;
        Map<String, Object> reactReportData = null;
        try {
            JSONObject strToJson = new JSONObject(msg);
            if (!strToJson.has("body")) {
                LogUtil.e(TAG, "Messsage from the MQTT DO NOT has body!");
                return;
            }
            body = strToJson.getJSONObject("body");
            // 通知PUSH数据
            EventBus.publish(new EventBus.Event("activeState", body));
            reactReportData = SidParser.parseSid(body, 0);
            reactBodyMap = SidParser.parseSid(body, 1);
        } catch (JSONException e) {
            LogUtil.e(TAG, "json fail");
        }

        if (reactReportData != null) {
            for (Map.Entry<String, Object> entry : reactReportData.entrySet()) {
                outer.postJsEvent(entry.getKey(), entry.getValue());
            }
        }

        if (reactBodyMap != null) {
            for (Map.Entry<String, Object> entry : reactBodyMap.entrySet()) {
                outer.postJsEvent(entry.getKey(), entry.getValue());
            }
        }

    }

    /**
     * Drops every list entry equal to the uuid, including duplicates. When the flag is false it
     * also removes the queued MSG_MQTT_TIME_OUT message. The list entry is passed to
     * removeMessages instead of the parsed uuid, because Handler matches obj by reference and the
     * list holds the instance used when the timeout was scheduled.
     */
    private void removeMsg(String uuid, boolean isTimeOut) {
        synchronized (LOCK_OBJ) {
            Iterator<String> iterator = UUID_LIST.iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                if (TextUtils.equals(next, uuid)) {
                    LogUtil.d(TAG, "remove message uuid is :", CommonLibUtil.fuzzyData(uuid));
                    iterator.remove();
                    if (!isTimeOut) {
                        mHandler.removeMessages(MSG_MQTT_TIME_OUT, next);
                        LogUtil.d(TAG, "remove timeout message uuid is :", CommonLibUtil.fuzzyData(next));
                    }
                }
            }
        }
    }

    /**
     * 设置设备控制命令
     *
     * @param control 设备控制
     * @param callback 命令回调
     */
    public void setDeviceControl(DeviceControl control, CommandBaseCallback callback) {
        // Fails with a callback result when deviceId or serviceId is missing. It returns silently
        // when control or callback is null.
        if (control == null) {
            return;
        }
        if (callback == null) {
            LogUtil.d(TAG, "SetDeviceControl callback is null !!", CommonLibUtil.formatStringByStar(control.getUuid()));
            return;
        }
        if (TextUtils.isEmpty(control.getDeviceId()) || TextUtils.isEmpty(control.getServiceId())) {
            callback.onResult(Constants.SendCommand.COMMAND_FAILED.getSendCommandValue(), "Error", control.getUuid());
            LogUtil.d(TAG, "SetDeviceControl deviceId or serviceId or map is null !!",
                CommonLibUtil.formatStringByStar(control.getUuid()));
            return;
        }
        // NFKC 规范化
        String serviceId = Normalizer.normalize(control.getServiceId(), Normalizer.Form.NFKC);

        // 业务服务类型，去除产品ID后的业务服务类型
        String serviceType = serviceId;
        // For example, "switch/productId/123" gives "switch". The cut is at the first '/', so
        // "a/b/productId/x" gives "a".
        if (serviceId.contains("/productId/")) {
            serviceType = serviceId.substring(0, serviceId.indexOf("/"));
        }
        // Sends only when the service is bound and MQTT login is reported. Otherwise it reports
        // COMMAND_NO_NETWORK at once and rebinds if the service is unbound.
        if (mRemoteService != null && BaseApplication.getInstance().isMqttLogin()) {
            LogUtil.d(TAG, " from mqtt 开始控制or升级指令 | ");
            // The status and callback are stored before the send, so a response that comes back
            // quickly can find them.
            CONTROL_STATUS_MAPS.put(control.getUuid(),
                new String[]{control.getDeviceId(), serviceType});
            CONTROL_MAPS.put(control.getUuid(), callback);
            // Holding LOCK_OBJ here makes removeMsg on the handler thread wait until the uuid is
            // listed and the timeout is queued.
            synchronized (LOCK_OBJ) {
                UUID_LIST.add(control.getUuid());
                Message msg = mHandler.obtainMessage(MSG_MQTT_TIME_OUT, control.getUuid());
                mHandler.sendMessageDelayed(msg, MSG_MQTT_DELAY_TIME);
                try {
                    mRemoteService.setDeviceControl(control.getCookie(), control.getUuid(), control.getDeviceId(),
                        serviceId, control.getMap());
                } catch (RemoteException ex) {
                    LogUtil.d(TAG, ex.getMessage());
                }
            }
        } else {
            // The result is delivered on the caller's thread, not the handler thread.
            callback.onResult(Constants.SendCommand.COMMAND_NO_NETWORK.getSendCommandValue(), "mqtt",
                control.getUuid());
            if (mRemoteService == null) {
                bindRemoteService();
            }
            LogUtil.d(TAG, "mRemoteService is null :" + (mRemoteService == null));
            LogUtil.d(TAG, "service_device_control-cloud ", "mRemoteService is null or MqttLogin = 0");
        }
    }

    private static void mqttMsg(DeviceControlService outer, String msg) {
        // FastJson parses the whole text, and a message without an entity, header or notify type
        // is ignored.
        MqttRespMsgEntity entity = FastJsonUtils.parseObject(msg, MqttRespMsgEntity.class);
        if (entity == null) {
            return;
        }
        MqttRespHeaderEntity header = entity.getHeader();
        if (header == null) {
            return;
        }
        String notifyType = header.getNotifyType();
        if (TextUtils.isEmpty(notifyType)) {
            return;
        }
        outer.handleMqttMsg(outer, notifyType, msg, entity);
    }

    /**
     * The requestId in the header is the uuid the command was sent with. The timeout is cancelled
     * before any result is reported, so COMMAND_TIMEOUT cannot follow a real result.
     */
    private static void recCommandResponse(DeviceControlService outer, Message msg) {
        Object obj = msg.obj;
        if (!(obj instanceof Intent)) {
            return;
        }
        SafeIntent intent = new SafeIntent((Intent) obj);
        MqttRespMsgEntity entity = null;
        Serializable serializableExtra = intent.getSerializableExtra("entity_key");
        if (serializableExtra instanceof MqttRespMsgEntity) {
            entity = (MqttRespMsgEntity) serializableExtra;
        }

        if (entity == null) {
            return;
        }
        MqttRespHeaderEntity header = entity.getHeader();
        if (header == null) {
            return;
        }
        String requestId = header.getRequestId();
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        String bodyMsg = entity.getBody();
        if (TextUtils.isEmpty(bodyMsg)) {
            return;
        }
        outer.removeMsg(requestId, false);
        if (isOrderSendSuccess(requestId, bodyMsg)) {
            return;
        }
        // Reached when isOrderSendSuccess returns false, including when it has already reported a
        // result. The DownBandwidth branch removes the callback itself.
        CONTROL_MAPS.remove(requestId);
    }

    /**
     * Returns true only in the DownBandwidth case. Here the callback receives the uuid as its
     * second argument, while the validation and timeout paths pass a text second and the uuid
     * third. Examples: a body without "errcode" gives SUCCESS with the body. A body with "errcode"
     * and "DownBandwidth" gives SUCCESS with null. {"errcode":5} gives onResult(5, uuid, null). A
     * non-integer errcode gives -1.
     */
    private static boolean isOrderSendSuccess(String uuid, String bodyMsg) {
        CommandBaseCallback baseCallback = CONTROL_MAPS.get(uuid);
        if (baseCallback == null) {
            return false;
        }
        if (!bodyMsg.contains("errcode")) {
            baseCallback.onResult(Constants.SendCommand.COMMAND_SUCCESS.getSendCommandValue(), uuid, bodyMsg);
            LogUtil.v(TAG, "service_device_control", "sending characteristicsEntity is :",
                CommonLibUtil.fuzzyData(bodyMsg), "uuid is:", CommonLibUtil.fuzzyData(uuid));
            return false;
        }
        if (bodyMsg.contains("DownBandwidth")) {
            baseCallback.onResult(Constants.SendCommand.COMMAND_SUCCESS.getSendCommandValue(), uuid,
                null);
            CONTROL_MAPS.remove(uuid);
            LogUtil.d(TAG, "service_device_control uuid is:", CommonLibUtil.formatStringByStar(uuid));
            return true;
        }
        mqttRequestSuccessSetStatus(uuid);

        Integer errorCode = null;
        com.alibaba.fastjson.JSONObject boydJsonObject = FastJsonUtils.parseObject(bodyMsg);
        if (boydJsonObject != null) {
            try {
                errorCode = boydJsonObject.getInteger("errcode");
            } catch (com.alibaba.fastjson.JSONException | NumberFormatException ex) {
                LogUtil.e(TAG, "parse errorCode");
                errorCode = null;
            }
        }

        if (errorCode == null) {
            errorCode = MQTT_MESSAGE_TYPE_UNKNOWN;
            LogUtil.e(TAG, "parse errorCode is unknown");
        }
        baseCallback.onResult(errorCode, uuid, null);
        LogUtil.d(TAG, "service_device_control", "sending errcode is:", errorCode, "uuid is:",
            CommonLibUtil.fuzzyData(uuid));
        return false;
    }

    /**
     * Subscribed to "cmmandRsp" in the constructor. Any event with an action and an Intent is
     * forwarded to the handler as DEVICE_CONTROL_COMMAND_RSP.
     */
    private final EventBus.ICallback deviceControlCallback = new EventBus.ICallback() {

        @Override
        public void onEvent(EventBus.Event event) {
            if (event == null) {
                return;
            }
            String action = event.getAction();
            if (TextUtils.isEmpty(action)) {
                LogUtil.d(TAG, "deviceControlCallback : action is null!!!");
                return;
            }
            Intent intent = event.getIntent();
            if (intent == null) {
                LogUtil.d(TAG, "deviceControlCallback : intent is null!!!");
                return;
            }
            LogUtil.d(TAG, "service_device_control", ",事件类型 : ", action);
            // The lock makes this post wait while setDeviceControl is inside its locked block.
            synchronized (LOCK_OBJ) {
                Message msg = mHandler.obtainMessage(DEVICE_CONTROL_COMMAND_RSP);
                msg.obj = intent;
                msg.sendToTarget();
            }
        }
    };
}
