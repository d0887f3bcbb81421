/*
 * Drives one login session on the Usp stack through static state. init registers a callback that
 * turns CONNECTED and DISCONNECTED messages into local broadcasts carrying an IotaMessage, and
 * registers a connectivity receiver. login frees any earlier login object, allocates a new one,
 * notifies that receiver and sends the connect message; logout sends a message against the same
 * login id. init must run first, because login and the broadcasts rely on the stored context and
 * broadcast manager.
 */
package com.huawei.iota.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.iota.util.IotaMessage;
import com.huawei.iota.util.IotaUspMessageHandle;
import com.huawei.iota.util.NetworkService;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspLogin;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

public class LoginService {
    //登录状态
    public static final int LOGIN_STATUS_CONNECTED = 100;
    public static final int LOGIN_STATUS_DISCONNECTED = 101;
    public static final int LOGIN_STATUS_CONNECTING = 102;
    public static final int LOGIN_STATUS_DISCONNECTING = 103;
    //登录原因
    public static final int LOGIN_REASON_NULL = 0;
    public static final int LOGIN_REASON_CONNCET_ERR = 1;
    public static final int LOGIN_REASON_SERVER_BUSY = 2;
    public static final int LOGIN_REASON_AUTH_FAILED = 3;
    public static final int LOGIN_REASON_WRONG_LOCAL_TIME = 4;
    public static final int LOGIN_REASON_NET_UNAVAILABLE = 5;
    public static final int LOGIN_REASON_DEACTED = 6;
    public static final int LOGIN_REASON_SRV_FORCE_LOGOUT = 7;
    public static final int LOGIN_REASON_USER_CANCEL = 8;
    public static final int LOGIN_REASON_ACCESSTOKEN_INVALID = 9;
    public static final int LOGIN_REASON_ACCESSTOKEN_EXPIRED = 10;
    public static final int LOGIN_REASON_APPKEY_INVALID = 11;
    public static final int LOGIN_REASON_UNREG_USER = 12;
    public static final int LOGIN_REASON_RMVED_USER = 13;
    public static final int LOGIN_REASON_CONF_INVALID_REQ = 14;
    public static final int LOGIN_REASON_CONF_SERVER_IN_ERR = 15;
    public static final int LOGIN_REASON_CONF_RETRY_LATER = 16;
    public static final int LOGIN_REASON_USER_SWITCHED = 17;
    public static final int LOGIN_REASON_CONF_DISABLED = 18;
    public static final int LOGIN_REASON_CONF_DORMANT = 19;
    public static final int LOGIN_REASON_CONF_ACTION_NEEDED = 20;
    public static final int LOGIN_REASON_ACCOUNT_EXCEPTION = 100;
    public static final int LOGIN_REASON_SERVER_TEMP_UNAVILABLE_WAIT_USER_ACCEPT = 101;
    //登录信息
    public static final String LOGIN_TOPIC_CONNECTED = "LOGIN/TOPIC/CONNECTED";
    public static final String LOGIN_TOPIC_DISCONNECT = "LOGIN/TOPIC/DISCONNECT";
    //登录IE
    public static final int LOGIN_IE_INT_STATUS = 15;
    public static final int LOGIN_IE_INT_REASON = 16;
    //广播
    public static final String LOGIN_BROADCAST_MSG_IE_IOTAMSG = "LOGIN/BROADCAST/MSG/IOTMSG";

    private static final String LOG_TAG = "LoginService";

    /**
     * Zero means not yet allocated. The field is volatile so that the double-checked lock in
     * getInstanceId publishes the allocated value to other threads.
     */
    private static volatile int instanceId = 0;
    /**
     * Id of the current login object: 0 until login runs, then replaced on each login and reused
     * by logout.
     */
    private static int loginId = 0;

    private static LocalBroadcastManager mLocalBroadcastManager = null;

    /**
     * The same receiver instance is registered in init and notified in login.
     */
    private static NetworkService networkBrordcase = new NetworkService();
    private static Context mContext = null;

	/**
	* 登录初始化
	*/
    public static boolean init(Context context) {
        try {
            int ret = UspLogin.initial();
            if (ret != 0) {
                UspLog.e(LOG_TAG, "UspSys init err.");
                return false;
            }

            // The callback is bound to the solution for the instance id, and getInstanceId
            // allocates that id here if it has none yet.
            UspLogin.setCallback(UspSys.instanceSolutionGet(getInstanceId()), loginOnRecvMsg);
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
            // mContext has to be set before registerNetworkService, which registers the receiver
            // on it.
            mContext = context;
            //注册网络广播
            registerNetworkService();
        } catch (Throwable e) {
            UspLog.e(LOG_TAG, "Error login init : " + e);
            return false;
        }

        return true;
    }

    public static int getInstanceId() {
        // The unsynchronized read skips the lock once an id exists, and the second check inside
        // the lock stops two threads from both allocating. If instanceAlloc returns 0, the next
        // call tries again.
        if (instanceId == 0) {
            synchronized (LoginService.class) {
                if (instanceId == 0) {
                    instanceId = UspSys.instanceAlloc();
                }
            }
        }
        return instanceId;
    }

    /**
     * Returns 1 for a null message and 0 otherwise. Message codes other than connected and
     * disconnected are accepted but ignored.
     */
    private static UspSysCb loginOnRecvMsg = new UspSysCb() {
        @Override
        public int onRecvMsg(UspMessage message) {
            if (null == message) {
                return 1;
            }

            switch (message.getMsg()) {
                case LOGIN_STATUS_CONNECTED:
                    onRecvLoginConnect(message);
                    break;

                case LOGIN_STATUS_DISCONNECTED:
                    onRecvLoginDisconnect(message);
                    break;

                default:
                    break;
            }

            return 0;
        }
    };

    private static boolean onRecvLoginConnect(UspMessage message) {
        return sendBroadCast(message, LOGIN_TOPIC_CONNECTED, LOGIN_STATUS_CONNECTED);
    }

    private static boolean onRecvLoginDisconnect(UspMessage message) {
        return sendBroadCast(message, LOGIN_TOPIC_DISCONNECT, LOGIN_STATUS_DISCONNECTED);
    }

    /**
     * Copies the message's fields into a new IotaMessage of msgType through loopGetter and
     * broadcasts it under the topic action. Receivers read it from the
     * LOGIN_BROADCAST_MSG_IE_IOTAMSG extra. This needs init first, since mLocalBroadcastManager
     * stays null until then.
     */
    private static boolean sendBroadCast(UspMessage message, String intentTopic, int msgType) {
        Intent intent = new Intent(intentTopic);

        IotaMessage msg = new IotaMessage(msgType);

        message.loopGetter(msg, new IotaUspMessageHandle(msg));
        intent.putExtra(LOGIN_BROADCAST_MSG_IE_IOTAMSG, msg);

        mLocalBroadcastManager.sendBroadcast(intent);

        return true;
    }

    /*login*/

	/**
	* 登录
	*/
    public static boolean login() {
        //1.free old login
        if (loginId != 0) {
            // Freeing before reallocating keeps at most one login object; a second login, for
            // example, frees the id the first one got.
            UspLogin.objFree(loginId);
        }
        //2.account alloc
        loginId = UspLogin.objAlloc(getInstanceId(), 0);

        //3.notify the network state
        networkBrordcase.notifyNetConnect(mContext);

        //4.login connect
        UspMessage message = new UspMessage(getInstanceId(), 50, 0, loginId, 0);
        // The message is addressed to the login id just allocated; the network notify above uses
        // mContext, which only init sets.
        message.addUint(1, 1);
        message.addUint(2, 1);

        message.send();

        return true;
    }

    public static boolean logout() {
        // Uses the loginId from the most recent login; the message differs from login's in its
        // last constructor argument and in the value it adds.
        UspMessage message = new UspMessage(getInstanceId(), 50, 0, loginId, 1);
        message.addUint(254, 1);

        message.send();

        return true;
    }

    /**
     * Registers the shared receiver for connectivity-change broadcasts on the context stored by
     * init.
     */
    private static void registerNetworkService() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mContext.registerReceiver(networkBrordcase, filter);
    }
}
