/*
 * Sends native events to the React Native JS side through RCTDeviceEventEmitter, buffering them on
 * a dedicated background thread until the JS runtime can take them. push wraps the payload as
 * JSON, appends an EventData under ACCESS_LOCK and posts a JsCallRunnable carrying this instance.
 * processQueue is the public entry into drainQueue, which emits the queued events in order. init
 * must supply the ReactContext first; until then each drain returns and the events stay queued.
 * createPushData and sendEventEmitter build the push-message event and send it through push.
 */
package com.huawei.hilink.rnbridge.bridge;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.huawei.hilink.rnbridge.common.EventData;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppLogger;
import app.core.JsCallRunnable;
import app.core.ReactJsonConverter;

/**
 * Native向React-Native数据发送接口
 *
 */
public class ModuleCallJs {
    private static final String TAG = ModuleCallJs.class.getSimpleName();

    private static final String THREAD_NAME = "ModuleCallJs";

    private static final Object LOCK = new Object();

    private static final Object ACCESS_LOCK = new Object();

    private static final int FIRST_ITEM = 0;

    /**
     * Delay before another drain is tried while the JS runtime is not active.
     */
    private static final long RETRY_DELAY_MS = 500L;

    private static volatile ModuleCallJs sInstance;

    private final Handler mHandler;

    private final LinkedList<EventData> mEventDataList;

    /**
     * volatile because init may run on a different thread from the drain; the field is read inside
     * the lock but written outside it.
     */
    private volatile ReactContext mContext;

    private ModuleCallJs() {
        HandlerThread thread = new HandlerThread(THREAD_NAME);
        thread.start();
        mHandler = new Handler(thread.getLooper());
        mEventDataList = new LinkedList<>();
    }

    /**
     * 获取实例
     *
     * @return 返回当前实例
     */
    public static ModuleCallJs getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new ModuleCallJs();
                }
            }
        }
        return sInstance;
    }

    /**
     * 设置React-Native上下文
     *
     * @param context RN上下文
     */
    public void init(ReactContext context) {
        // Setting the context does not start a drain itself; events queued earlier wait until the
        // next push or retry posts one.
        mContext = context;
    }

    /**
     * 根据用户传入的事件类型，回调传入的数据
     *
     * @param eventType 用户传入事件类型
     * @param data 要发送的数据
     * @param <T> 泛型类型
     */
    public <T> void push(String eventType, T data) {
        if (TextUtils.isEmpty(eventType)) {
            AppLogger.warnLog(TAG, "push event fail,eventName is null,please check!");
            return;
        }
        EventData eventData = new EventData();
        eventData.setEventName(eventType);
        try {
            // A null payload is allowed and leaves the event's JSON unset.
            if (data != null) {
                eventData.setJson(ReactJsonConverter.wrapJsonValue(data));
            }
        } catch (JSONException ex) {
            // A conversion failure is only logged; the event is still queued and sent, just
            // without its data.
            AppLogger.errorLog(TAG, "can't change to Json");
        }
        synchronized (ACCESS_LOCK) {
            if (mEventDataList != null) {
                mEventDataList.add(eventData);
            }
        }
        mHandler.post(new JsCallRunnable(this));
    }

    /**
     * 数据发送执行函数，将回调和数据发送到React-Native层
     */
    private void drainQueue() {
        do {
            synchronized (ACCESS_LOCK) {
                // A missing context ends the drain with no retry, unlike the inactive-runtime case
                // below.
                if (mContext == null || mEventDataList == null || mEventDataList.isEmpty()) {
                    return;
                }
                EventData eventData = mEventDataList.getFirst();
                if (mContext.hasActiveCatalystInstance()) {
                    mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit(eventData.getEventName(), eventData.getJson());
                    // The event is removed only after emit returns, so it is never dropped before
                    // it has been handed to JS.
                    mEventDataList.remove(FIRST_ITEM);
                } else {
                    // The runtime is not active yet or any more: drain again later, with one retry
                    // pending at a time, instead of spinning.
                    mHandler.removeCallbacksAndMessages(null);
                    // Clearing all callbacks also drops runnables posted by push; the delayed
                    // drain empties the whole queue, so those events are still sent.
                    mHandler.postDelayed(new JsCallRunnable(this), RETRY_DELAY_MS);
                    return;
                }
            }

        } while (true);
    }

    /**
     * 创建携带消息推送数据的json数据包
     *
     * @param pushId 消息编号
     * @param pushTitle 推送标题
     * @param pushUrl 推送链接
     * @param suffix 后缀
     * @return 消息推送json数据包
     */
    public JSONObject createPushData(int pushId, String pushTitle, String pushUrl, String suffix) {
        try {
            JSONObject data = new JSONObject();
            // sendEventEmitter requires the push_id key written here.
            data.put("push_id", pushId);
            data.put("push_title", pushTitle);
            data.put("push_url", pushUrl);
            data.put("suffix", suffix);
            return data;
        } catch (JSONException ex) {
            AppLogger.errorLog(TAG, "intoAppWeb msg data is error");
            // This empty fallback has no push_id, so sendEventEmitter rejects it instead of
            // sending an empty event.
            return new JSONObject();
        }
    }

    /**
     * 发送消息推送事件枚举
     *
     * @param pushJson 消息推送数据载体
     */
    public void sendEventEmitter(JSONObject pushJson) {

        // Only the presence of push_id is checked, and other keys may be absent. The event goes
        // through the same queue as every other event, under the name "pushEventEmitter".
        if (pushJson == null
                || !pushJson.has("push_id")) {
            AppLogger.warnLog(TAG, " send pushEventEmitter json data error ");
            return;
        }
        //发送事件枚举
        push("pushEventEmitter", pushJson);
        AppLogger.infoLog(TAG, " send pushEventEmitter to RN ");
    }

    /**
     * 供队列处理任务调用，发送所有待发送的数据
     *
     * @param moduleCallJs 发送接口实例
     */
    public static void processQueue(ModuleCallJs moduleCallJs) {
        moduleCallJs.drainQueue();
    }
}
