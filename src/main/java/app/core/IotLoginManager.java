/*
 * Runs an MQTT login state machine on one dedicated handler thread, so every login step is a
 * numbered message and the steps never overlap. Callers start it with startLoginDelay, which
 * queues an immediate login attempt (1) plus a 5 s fallback (4); a local token-expire broadcast
 * instead queues relogin (5) with a growing delay. Login attempts end by queueing a connect (3),
 * and BaseApplication's login and login-processing flags keep a second attempt from starting while
 * one runs. The static helpers do nothing while handler is null, and getInstance is what creates
 * it, so getInstance must run first.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.smarthome.common.lib.db.DbApi;

public class IotLoginManager {
    /**
     * Double-checked singleton; volatile so a thread that sees a non-null instance also sees it
     * fully constructed.
     */
    private static volatile IotLoginManager instance;

    /**
     * Guards the lazy creation of both instance and handler in getInstance.
     */
    private static final Object lock = new Object();
    /**
     * Shared by the receiver, the static helpers and LoginHandler itself; bound to the
     * "LoginManager" thread once created.
     */
    static volatile Handler handler = null;
    /**
     * Delay in ms for the next relogin message 5; moves 0, 1000, 10000, 60000, then stays at
     * 300000, and drops back to 0 when an expiry arrives outside the 60 s window.
     */
    private int tokenExpireDelayTime = 0;
    /**
     * Registered in the constructor for the token-expire action; ignores broadcasts while the
     * account is logged out or relogging.
     */
    private final BroadcastReceiver iotLoginReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (!BaseApplication.getInstance().isHuaweiAccountLogout() && !BaseApplication.getInstance().isAppAccountRelogin()) {
                if (intent != null) {
                    String action = intent.getAction();
                    if (action != null) {
                        AppLogger.debugLog(IotLoginManager.TAG, "mReceiverIotLogin enter --------- action : ", action);
                        if ("com.huawei.smarthome.IOT_TOKEN_EXPIRE".equals(action) && IotLoginManager.handler != null) {
                            // No message 6 queued means no expiry in the last 60 s, so the backoff
                            // restarts at 0 and any relogin queued at a longer delay is dropped
                            // for a prompt one.
                            if (!IotLoginManager.handler.hasMessages(6)) {
                                AppLogger.debugLog(IotLoginManager.TAG, "iot token expire, reset mTokenExpireDelayTime = 0 !");
                                IotLoginManager.this.tokenExpireDelayTime = 0;
                                IotLoginManager.handler.removeMessages(5);
                            }
                            // Each expiry restarts the 60 s window that message 6 marks.
                            IotLoginManager.handler.removeMessages(6);
                            IotLoginManager.handler.sendEmptyMessageDelayed(6, 60000);
                            // Only one relogin is queued at a time; expiries that arrive while it
                            // waits neither add another nor advance the delay.
                            if (!IotLoginManager.handler.hasMessages(5)) {
                                AppLogger.debugLog(IotLoginManager.TAG, "iot token expire,iot relogin! delay time : ", Integer.valueOf(IotLoginManager.this.tokenExpireDelayTime));
                                IotLoginManager.handler.sendEmptyMessageDelayed(5, (long) IotLoginManager.this.tokenExpireDelayTime);
                                // Back off the relogin delay: 0 -> 1 s -> 10 s -> 1 min -> 5 min.
                                int delayTime = IotLoginManager.this.tokenExpireDelayTime;
                                if (delayTime == 1000) {
                                    IotLoginManager.this.tokenExpireDelayTime = 10000;
                                } else if (delayTime == 10000) {
                                    IotLoginManager.this.tokenExpireDelayTime = 60000;
                                } else if (delayTime == 60000 || delayTime == 300000) {
                                    IotLoginManager.this.tokenExpireDelayTime = 300000;
                                } else {
                                    IotLoginManager.this.tokenExpireDelayTime = 1000;
                                }
                            }
                        }
                    }
                }
            }
        }
    };
    static final String TAG = IotLoginManager.class.getSimpleName();
    /**
     * Set only when MqttManager.init returns true in message 3, which retries init each time while
     * this is false; logoutMqtt skips logOut until then.
     */
    boolean mqttInited = false;

    /**
     * Executes the numbered login messages on the LoginManager thread, so the shared fields here
     * need no locking among the messages.
     */
    static final class LoginHandler extends WeakHandler<IotLoginManager> {
        /**
         * Start of the last login attempt; keeps message 1 to at most one attempt per 5 s, and
         * message 4 also stamps it.
         */
        private long lastLoginTime = 0;

        LoginHandler(IotLoginManager manager, Looper looper) {
            super(manager, looper);
        }

        @Override
        public final void onMessage(IotLoginManager manager, Message message) {
            if (manager == null || message == null) {
                AppLogger.errorLog(IotLoginManager.TAG, "iot handle object or msg is null!");
                return;
            }
            switch (message.what) {
                // Both reset the session: mark the MQTT login state false in the database, log out
                // if MQTT was initialized, then set the smart-home login state.
                case 0:
                case 7:
                    DbApi.setMqttLoginState(false);
                    manager.logoutMqtt();
                    AppLogger.infoLog(IotLoginManager.TAG, "iot start login!");
                    DbApi.setSmartHomeLoginState();
                    return;
                case 1:
                    // Without a queued fallback (4), this message ends the login cycle.
                    if (IotLoginManager.handler != null && !IotLoginManager.handler.hasMessages(4)) {
                        BaseApplication.getInstance().setMqttLoginProcessing(false);
                    }
                    // Throttle: with an attempt 3 s ago this returns without reconnecting; the
                    // initial 0 lets the first message through.
                    if (System.currentTimeMillis() - this.lastLoginTime >= 5000) {
                        this.lastLoginTime = System.currentTimeMillis();
                        // Logs out any stale session before queueing a fresh connect; nothing
                        // happens when already logged in.
                        if (!BaseApplication.getInstance().isMqttLogin()) {
                            manager.logoutMqtt();
                            IotLoginManager.requestConnectMqtt();
                            return;
                        }
                        return;
                    }
                    return;
                // Only logs; no state changes.
                case 2:
                    AppLogger.debugLog(IotLoginManager.TAG, "iot refresh token!");
                    return;
                // Initializes MQTT lazily, resets the stored mqttstatus to "0" and connects; the
                // connect result is only logged, and the whole step is skipped if already logged
                // in.
                case 3:
                    AppLogger.debugLog(IotLoginManager.TAG, "iot start connect mqtt!");
                    AppLogger.debugLog(IotLoginManager.TAG, "connectMqtt() enter --------- ");
                    if (!BaseApplication.getInstance().isMqttLogin()) {
                        if (!manager.mqttInited) {
                            manager.mqttInited = MqttManager.getInstance().init(BaseApplication.getInstance());
                        }
                        DbConfig.set("mqttstatus", "0");
                        boolean connect = MqttManager.getInstance().connect();
                        AppLogger.debugLog(IotLoginManager.TAG, "connectMqtt() result:", Boolean.valueOf(connect));
                        return;
                    }
                    return;
                case 4:
                    // Case 4 is the fallback queued 5 s after startLoginDelay. Stamping
                    // lastLoginTime makes a 1 in the next 5 s skip.
                    if (IotLoginManager.handler != null && IotLoginManager.handler.hasMessages(4)) {
                        IotLoginManager.handler.removeMessages(4);
                    }
                    this.lastLoginTime = System.currentTimeMillis();
                    // Same reconnect as message 1 but without the 5 s throttle.
                    if (!BaseApplication.getInstance().isMqttLogin()) {
                        manager.logoutMqtt();
                        IotLoginManager.requestConnectMqtt();
                    }
                    // Clearing the flag lets a later startLoginDelay or message 5 begin a new
                    // attempt.
                    BaseApplication.getInstance().setMqttLoginProcessing(false);
                    return;
                // Relogin after token expiry; mirrors startLoginDelay but queues no fallback 4, so
                // message 1 sees none pending and clears the processing flag itself.
                case 5:
                    AppLogger.debugLog(IotLoginManager.TAG, "iot token expire,iot relogin!");
                    AppLogger.debugLog(IotLoginManager.TAG, "startLogin()! mIsMqttInit = ", Boolean.valueOf(manager.mqttInited));
                    if (!BaseApplication.getInstance().isMqttLogin() && !BaseApplication.getInstance().isMqttLoginProcessing()) {
                        BaseApplication.getInstance().setMqttLoginProcessing(true);
                        // Drops queued steps 0–3 so a stale connect or login does not race the new
                        // attempt.
                        IotLoginManager.clearPendingMessages();
                        // With credentials missing the processing flag is released, otherwise no
                        // later attempt could start.
                        if (!IotLoginManager.isLoginInfoReady()) {
                            AppLogger.debugLog(IotLoginManager.TAG, " startLogin(): do no found st, return!");
                            BaseApplication.getInstance().setMqttLoginProcessing(false);
                            return;
                        }
                        AppLogger.debugLog(IotLoginManager.TAG, "sendEmptyMessage MSG_LOGIN_MQTT");
                        IotLoginManager.handler.sendEmptyMessage(1);
                        return;
                    }
                    return;
                // Only logs; while it sits in the queue it marks the 60 s expiry window that the
                // receiver checks.
                case 6:
                    AppLogger.debugLog(IotLoginManager.TAG, "iot token expire delay count end!");
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Registers the token-expire receiver with the local broadcast manager; registration is
     * skipped if the application is not yet available.
     */
    private IotLoginManager() {
        IntentFilter intentFilter = new IntentFilter("com.huawei.smarthome.IOT_TOKEN_EXPIRE");
        BaseApplication application = BaseApplication.getInstance();
        BroadcastReceiver broadcastReceiver = this.iotLoginReceiver;
        if (!(application == null || broadcastReceiver == null)) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(application);
            if (broadcastManager != null) {
                broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
            }
        }
    }

    /**
     * Creates the singleton, then separately the handler thread, both under lock; the handler gets
     * the instance, so the instance must exist first.
     */
    public static IotLoginManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new IotLoginManager();
                }
            }
        }
        if (handler == null) {
            synchronized (lock) {
                if (handler == null) {
                    AppLogger.debugLog(TAG, "create Handler");
                    // The thread is started before getLooper, which waits until the thread's
                    // looper exists.
                    HandlerThread handlerThread = new HandlerThread("LoginManager");
                    handlerThread.start();
                    handler = new LoginHandler(instance, handlerThread.getLooper());
                }
            }
        }
        return instance;
    }

    /**
     * Starts a login only when credentials are present and no login is done or in progress; sets
     * the processing flag, clears steps 0–3, then queues attempt 1 now and fallback 4 in 5 s.
     */
    public final void startLoginDelay() {
        AppLogger.infoLog(TAG, "startLoginDelay()! mIsMqttInit = ", Boolean.valueOf(this.mqttInited));
        if (!isLoginInfoReady()) {
            AppLogger.debugLog(TAG, " startLoginDelay(): do no found st, return!");
        } else if (!BaseApplication.getInstance().isMqttLogin() && !BaseApplication.getInstance().isMqttLoginProcessing()) {
            BaseApplication.getInstance().setMqttLoginProcessing(true);
            clearPendingMessages();
            // If a fallback 4 is already waiting, nothing new is queued and that pending 4 will
            // clear the processing flag.
            if (!handler.hasMessages(4)) {
                AppLogger.debugLog(TAG, "sendEmptyMessage MSG_LOGIN_MQTT");
                handler.sendEmptyMessage(1);
                handler.sendEmptyMessageDelayed(4, 5000L);
            }
        }
    }

    /**
     * Removes only messages 0–3; a queued fallback 4, relogin 5, expiry marker 6 and reset 7 are
     * kept.
     */
    public static void clearPendingMessages() {
        if (handler == null) {
            return;
        }
        if (handler.hasMessages(0)) {
            handler.removeMessages(0);
        }
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        if (handler.hasMessages(2)) {
            handler.removeMessages(2);
        }
        if (handler.hasMessages(3)) {
            handler.removeMessages(3);
        }
    }

    /**
     * Removing any queued 3 first keeps at most one connect pending.
     */
    public static void requestConnectMqtt() {
        Handler currentHandler = handler;
        if (currentHandler != null) {
            currentHandler.removeMessages(3);
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Logs out only after a successful init; the logout result is only logged.
     */
    public final void logoutMqtt() {
        if (this.mqttInited) {
            boolean logOut = MqttManager.getInstance().logOut();
            AppLogger.infoLog(TAG, "MqttApi.logout = ", Boolean.valueOf(logOut));
        }
    }

    /**
     * Requires OpenID, access token, uid, client ID and topic, checked in that order, returning
     * false at the first null; only null counts as missing.
     */
    static boolean isLoginInfoReady() {
        if (DbConfig.get("OpenID") == null) {
            return false;
        }
        if (DbConfig.get("accesstoken") == null) {
            return false;
        }
        if (UidManager.getInstance().getUid() == null) {
            return false;
        }
        if (DbConfig.get("clientID") == null) {
            return false;
        }
        if (DbConfig.get("topic") == null) {
            return false;
        }
        return true;
    }
}
