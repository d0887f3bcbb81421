/*
 * Drives MQTT login on its own background thread. A lazily built singleton owns a handler on a
 * dedicated HandlerThread. The public start methods check credentials stored in DbConfig and
 * app-wide flags in BaseApplication, clear pending work, and post messages. The handler turns
 * those messages into logout, connect and login calls to MqttApi. A receiver registered in the
 * constructor reacts to token-expiry broadcasts by scheduling relogins with a growing delay. The
 * processing flag in BaseApplication stops start calls from overlapping, and the handler clears it
 * when a login cycle ends.
 */
package com.huawei.smarthome.homeservice.manager.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.common.util.BroadcastManagerUtil;
import com.huawei.hilink.common.util.StaticHandler;
import com.huawei.hilink.database.DbConfig;
import com.huawei.smarthome.common.lib.db.DbApi;
import com.huawei.smarthome.mqtt.MqttApi;

public class LoginManager {
    private static final String TAG = "LoginManager";
    /**
     * Message codes handled by LoginHandler. Each public entry point posts one or more of them.
     */
    private static final int MSG_LOGIN_SMARTHOME = 0;
    private static final int MSG_LOGIN_MQTT = 1;
    private static final int MSG_REFRESH_SMARTHOME = 2;
    private static final int MSG_CONNECT_MQTT = 3;
    private static final int MSG_REPEAT_LOGIN_MQTT = 4;
    /**
     * 收到iot token 过期的通知
     */
    private static final int MSG_IOT_TOKEN_EXPIRE = 5;
    /**
     * iot token 过期后的延迟计数
     */
    private static final int MSG_IOT_TOKEN_EXPIRE_DELAY_COUNT = 6;

    /**
     * 10小时
     */
    private static final long SMARTHOME_REFRESH_TOKEN_TIME_10_HOUR = 1000 * 60 * 60 * 10;

    private static final long RETRY_SLEEP_TIME_5_MINUTE = 1000 * 60 * 5;

    /**
     * 两次登录mqtt之间的最小间隔，以及重复登录mqtt的延迟时间，5秒
     */
    private static final int MSG_LOGIN_DELAY = 5 * 1000;

    /**
     * hilink引导页之后，通知去登录iot
     */
    private static final int MSG_LOGIN_SMARTHOME_AFTER_HILINK_GUIDED = 7;

    /**
     * Delay steps in ms for token-expiry relogins. The receiver climbs through them and stays at
     * the 5-minute value once it is reached.
     */
    private static final int MSG_IOT_TOKEN_EXPIRE_DELAY_TIME_60_SECOND = 60 * 1000;

    private static final int MSG_IOT_TOKEN_EXPIRE_DELAY_TIME_5_MINUTE = 5 * 60 * 1000;

    private static final int MSG_IOT_TOKEN_EXPIRE_DELAY_TIME_10_SECOND = 10 * 1000;

    /**
     * 60秒
     */
    private static final long MSG_IOT_TOKEN_EXPIRE_DELAY_COUNT_TIME_60_SECOND = 60 * 1000L;

    private static final int MSG_IOT_TOKEN_EXPIRE_DELAY_TIME_1000_MS = 1000;

    /**
     * Volatile so that the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile LoginManager sInstance;

    /**
     * Handler on the login thread, shared by the instance and LoginHandler. It is static so
     * LoginHandler can inspect its own queue. It is null until getInstance has run.
     */
    private static volatile Handler mHandler;

    /**
     * Becomes true once MqttApi.init succeeds. While it is false, logout is skipped and init is
     * retried on each connect.
     */
    private boolean mIsMqttInit = false;

    /**
     * Delay in ms for the next token-expiry relogin. It advances after each scheduled relogin and
     * resets to 0 when an expiry arrives after the 60-second window has ended.
     */
    private int mTokenExpireDelayTime = 0;

    private final BroadcastReceiver mReceiverIotLogin = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BaseApplication.getInstance().isHuaweiAccountLogout()
                    || BaseApplication.getInstance().isAppAccountRelogin()) {
                /* 退登和切账号期间, 不处理iot重新登录 */
                return;
            }
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            LogUtil.d(TAG, "mReceiverIotLogin enter --------- action : ", action);
            if ("com.huawei.smarthome.IOT_TOKEN_EXPIRE".equals(action)) {
                // iot token 到期需要重新登录等逻辑
                if (mHandler != null) {
                    // If no count message is pending, the last expiry was more than 60 s ago. The
                    // ladder then restarts from zero and any queued relogin is dropped.
                    if (!mHandler.hasMessages(MSG_IOT_TOKEN_EXPIRE_DELAY_COUNT)) {
                        LogUtil.d(TAG, "iot token expire, reset mTokenExpireDelayTime = 0 !");
                        mTokenExpireDelayTime = 0;
                        mHandler.removeMessages(MSG_IOT_TOKEN_EXPIRE);
                    }
                    // Each broadcast restarts the 60-second window, so expiries less than a minute
                    // apart keep the delay climbing.
                    mHandler.removeMessages(MSG_IOT_TOKEN_EXPIRE_DELAY_COUNT);

                    mHandler.sendEmptyMessageDelayed(MSG_IOT_TOKEN_EXPIRE_DELAY_COUNT,
                            MSG_IOT_TOKEN_EXPIRE_DELAY_COUNT_TIME_60_SECOND);

                    // Only one relogin is queued at a time. Broadcasts that arrive while one is
                    // pending just extend the window.
                    if (!mHandler.hasMessages(MSG_IOT_TOKEN_EXPIRE)) {
                        LogUtil.d(TAG, "iot token expire,iot relogin! delay time : ", mTokenExpireDelayTime);
                        mHandler.sendEmptyMessageDelayed(MSG_IOT_TOKEN_EXPIRE, mTokenExpireDelayTime);
                        // 第一次不延迟，随后的逻辑：1s -> 10s -> 1min -> 5min
                        switch (mTokenExpireDelayTime) {
                            case 0:
                                mTokenExpireDelayTime = MSG_IOT_TOKEN_EXPIRE_DELAY_TIME_1000_MS;
                                break;
                            case MSG_IOT_TOKEN_EXPIRE_DELAY_TIME_1000_MS:
                                mTokenExpireDelayTime = MSG_IOT_TOKEN_EXPIRE_DELAY_TIME_10_SECOND;
                                break;
                            case MSG_IOT_TOKEN_EXPIRE_DELAY_TIME_10_SECOND:
                                mTokenExpireDelayTime = MSG_IOT_TOKEN_EXPIRE_DELAY_TIME_60_SECOND;
                                break;
                            case MSG_IOT_TOKEN_EXPIRE_DELAY_TIME_60_SECOND:
                            case MSG_IOT_TOKEN_EXPIRE_DELAY_TIME_5_MINUTE:
                                mTokenExpireDelayTime = MSG_IOT_TOKEN_EXPIRE_DELAY_TIME_5_MINUTE;
                                break;
                            // Any value outside the ladder restarts it at 1 s.
                            default:
                                mTokenExpireDelayTime = MSG_IOT_TOKEN_EXPIRE_DELAY_TIME_1000_MS;
                                break;
                        }
                    }
                }
            }
        }
    };

    private LoginManager() {
        IntentFilter intentFilter = new IntentFilter("com.huawei.smarthome.IOT_TOKEN_EXPIRE");
        // Registered once, when the singleton is constructed.
        BroadcastManagerUtil.registerReceiver(BaseApplication.getInstance(), mReceiverIotLogin, intentFilter);
    }

    /**
     * The instance and the handler are created in separate double-checked blocks. The handler is
     * checked on every call, so it is built even when the instance already exists.
     */
    public static LoginManager getInstance() {
        if (sInstance == null) {
            synchronized (LoginManager.class) {
                if (sInstance == null) {
                    sInstance = new LoginManager();
                }
            }
        }
        if (mHandler == null) {
            synchronized (LoginManager.class) {
                if (mHandler == null) {
                    LogUtil.d(TAG, "create Handler");
                    HandlerThread thread = new HandlerThread(TAG);
                    thread.start();
                    // All login work runs in order on this thread's looper. The handler reaches
                    // the manager through StaticHandler.
                    mHandler = new LoginHandler(sInstance, thread.getLooper());
                }
            }
        }
        return sInstance;
    }

    private static class LoginHandler extends StaticHandler<LoginManager> {
        /**
         * Time of the last loginMqtt attempt. It is used to drop MSG_LOGIN_MQTT messages that
         * arrive within 5 s of that attempt.
         */
        private long mTime = 0;

        LoginHandler(LoginManager t, Looper looper) {
            super(t, looper);
        }

        @Override
        public void handleMessage(LoginManager t, Message msg) {
            if (t == null || msg == null) {
                LogUtil.e(TAG, "iot handle object or msg is null!");
                return;
            }
            switch (msg.what) {
                // Both codes force a fresh login: mark MQTT logged out in the database, log out of
                // MQTT, then set the smart-home login state.
                case MSG_LOGIN_SMARTHOME:
                case MSG_LOGIN_SMARTHOME_AFTER_HILINK_GUIDED:
                    DbApi.setMqttLoginState(false);
                    t.logOutMqtt();
                    LogUtil.d(TAG, "iot start login " + msg.what);
                    DbApi.setSmartHomeLoginState();
                    break;
                case MSG_LOGIN_MQTT:
                    // Without a queued repeat, this message ends the login cycle.
                    if (mHandler != null && !mHandler.hasMessages(MSG_REPEAT_LOGIN_MQTT)) {
                        BaseApplication.getInstance().setMqttLoginProcessing(false);
                    }
                    // Throttle example: after an attempt at t=0, a MSG_LOGIN_MQTT at t=3 s returns
                    // without logging in. The repeat message is not subject to this check.
                    if (System.currentTimeMillis() - mTime < MSG_LOGIN_DELAY) {
                        return;
                    }
                    loginMqtt(t);
                    break;
                case MSG_REFRESH_SMARTHOME:
                    LogUtil.d(TAG, "iot refresh token!");
                    break;
                case MSG_CONNECT_MQTT:
                    LogUtil.d(TAG, "iot start connect mqtt!");
                    t.connectMqtt();
                    break;
                // The repeat scheduled 5 s after startLoginDelay. It bypasses the throttle and
                // always clears the processing flag afterwards.
                case MSG_REPEAT_LOGIN_MQTT:
                    if (mHandler != null && mHandler.hasMessages(MSG_REPEAT_LOGIN_MQTT)) {
                        mHandler.removeMessages(MSG_REPEAT_LOGIN_MQTT);
                    }
                    loginMqtt(t);
                    BaseApplication.getInstance().setMqttLoginProcessing(false);
                    break;
                // The relogin goes through startLogin, so its flag and credential checks apply.
                case MSG_IOT_TOKEN_EXPIRE:
                    LogUtil.d(TAG, "iot token expire,iot relogin!");
                    t.startLogin();
                    break;
                // Only marks the end of the 60-second expiry window. The receiver tests whether
                // this message is still queued.
                case MSG_IOT_TOKEN_EXPIRE_DELAY_COUNT:
                    LogUtil.d(TAG, "iot token expire delay count end!");
                    break;
                default:
                    break;
            }
        }

        private void loginMqtt(LoginManager t) {
            // The time is recorded before the state check, so even a skipped login restarts the
            // 5-second throttle.
            mTime = System.currentTimeMillis();
            if (!BaseApplication.getInstance().isMqttLogin()) {
                t.logOutMqtt();
                // The connect is queued rather than run inline, so any earlier pending connect is
                // replaced.
                t.connectMqttMsg();
            }
        }
    }

    /**
     * 登录mqtt，并在延迟后再次尝试登录
     */
    public void startLoginDelay() {
        LogUtil.d(TAG, "startLoginDelay()! mIsMqttInit = ", mIsMqttInit);
        // Credentials are checked first, so a missing credential returns without touching the
        // processing flag.
        if (!shouldLoginIOT()) {
            LogUtil.d(TAG, " startLoginDelay(): do no found st, return!");
            return;
        }

        if (BaseApplication.getInstance().isMqttLogin()) {
            return;
        }

        // Another login cycle is already running. The handler clears the flag when that cycle
        // ends.
        if (BaseApplication.getInstance().isMqttLoginProcessing()) {
            return;
        }
        BaseApplication.getInstance().setMqttLoginProcessing(true);
        initStartLogin();

        // Posts an immediate login and a repeat 5 s later. If a repeat is already queued, nothing
        // is posted and the flag stays set until that repeat clears it.
        if (!mHandler.hasMessages(MSG_REPEAT_LOGIN_MQTT)) {
            LogUtil.d(TAG, "sendEmptyMessage MSG_LOGIN_MQTT");
            mHandler.sendEmptyMessage(MSG_LOGIN_MQTT);
            mHandler.sendEmptyMessageDelayed(MSG_REPEAT_LOGIN_MQTT, MSG_LOGIN_DELAY);
        }
    }

    /**
     * 登录mqtt
     */
    public void startLogin() {
        LogUtil.d(TAG, "startLogin()! mIsMqttInit = ", mIsMqttInit);
        if (BaseApplication.getInstance().isMqttLogin()) {
            return;
        }

        if (BaseApplication.getInstance().isMqttLoginProcessing()) {
            return;
        }
        // Here the flag is set and pending work is cleared before credentials are checked, so the
        // early return below must reset the flag.
        BaseApplication.getInstance().setMqttLoginProcessing(true);

        initStartLogin();

        if (!shouldLoginIOT()) {
            LogUtil.d(TAG, " startLogin(): do no found st, return!");
            BaseApplication.getInstance().setMqttLoginProcessing(false);
            return;
        }

        LogUtil.d(TAG, "sendEmptyMessage MSG_LOGIN_MQTT");
        // A single attempt with no repeat. The handler clears the processing flag unless a repeat
        // is queued.
        mHandler.sendEmptyMessage(MSG_LOGIN_MQTT);
    }

    /**
     * hilink引导页之后登录iot
     */
    public void startLoginAfterHilinkGuided() {
        LogUtil.d(TAG, "startLoginAfterHilinkGuided()! mIsMqttInit = ", mIsMqttInit);
        // Neither checks nor sets the login flags. It clears pending work and, if credentials
        // exist, queues the forced re-login path.
        initStartLogin();

        if (!shouldLoginIOT()) {
            LogUtil.d(TAG, " startLoginAfterHilinkGuided(): do no found st, return!");
            return;
        }

        mHandler.sendEmptyMessage(MSG_LOGIN_SMARTHOME_AFTER_HILINK_GUIDED);
    }

    /**
     * 移除掉所有的 Handler 中的任务，用于初始化登录
     * 登录的时候移除掉其他的任务，防止未知的错误发生
     */
    public void initStartLogin() {
        if (mHandler == null) {
            return;
        }
        // Removes queued login, refresh and connect messages. Repeat, token-expiry and delay-count
        // messages stay queued.
        if (mHandler.hasMessages(MSG_LOGIN_SMARTHOME)) {
            mHandler.removeMessages(MSG_LOGIN_SMARTHOME);
        }
        if (mHandler.hasMessages(MSG_LOGIN_MQTT)) {
            mHandler.removeMessages(MSG_LOGIN_MQTT);
        }
        if (mHandler.hasMessages(MSG_REFRESH_SMARTHOME)) {
            mHandler.removeMessages(MSG_REFRESH_SMARTHOME);
        }
        if (mHandler.hasMessages(MSG_CONNECT_MQTT)) {
            mHandler.removeMessages(MSG_CONNECT_MQTT);
        }
    }

    /**
     * Runs on the login thread via MSG_CONNECT_MQTT.
     */
    private void connectMqtt() {
        LogUtil.d(TAG, "connectMqtt() enter --------- ");
        if (BaseApplication.getInstance().isMqttLogin()) {
            return;
        }
        if (!mIsMqttInit) {
            // Init is attempted lazily here and repeated on later connects until it returns true.
            mIsMqttInit = MqttApi.init(BaseApplication.getInstance());
        }
        // Stores 0 under mqttstatus before each connect attempt.
        DbConfig.set("mqttstatus", String.valueOf(0));
        boolean result = MqttApi.connect();
        LogUtil.d(TAG, "connectMqtt() result:", result);
    }

    /**
     * 退出登录
     */
    public void logOutMqtt() {
        // Before MQTT has been initialised there is no session, so logout is skipped.
        if (!mIsMqttInit) return;
        boolean result = MqttApi.logout();
        LogUtil.d(TAG, "MqttApi.logout = ", result);
    }

    /**
     * 连接mqtt消息
     */
    public void connectMqttMsg() {
        if (mHandler != null) {
            // Any queued connect is dropped before posting, so at most one connect waits in the
            // queue.
            mHandler.removeMessages(MSG_CONNECT_MQTT);
            mHandler.sendEmptyMessage(MSG_CONNECT_MQTT);
        }
    }

    /**
     * 是否可以登录IOT
     * OpenID、accesstoken、id、clientID 和 topic 都存在时返回true
     */
    private boolean shouldLoginIOT() {
        // Reads the keys in order and stops at the first missing one. Only null counts as missing.
        Object obj = DbConfig.get("OpenID");
        if (obj == null) {
            return false;
        }
        obj = DbConfig.get("accesstoken");
        if (obj == null) {
            return false;
        }
        obj = DbConfig.get("id");
        if (obj == null) {
            return false;
        }
        obj = DbConfig.get("clientID");
        if (obj == null) {
            return false;
        }
        Object topic = DbConfig.get("topic");
        if (topic == null) {
            return false;
        }
        return true;
    }
}
