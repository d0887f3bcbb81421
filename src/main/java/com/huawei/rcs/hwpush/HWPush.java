/*
 * Registers and unregisters an account with a push service through USP messages and relays the
 * service's replies as local broadcasts. init must run first: it starts UspPush and stores the
 * LocalBroadcastManager before installing the callback that uses it. register and unRegister
 * validate input, allocate a USP object, fill a message and send it; the object is freed at once
 * if sending fails, otherwise when the reply is turned into a broadcast.
 */
package com.huawei.rcs.hwpush;

import android.content.Context;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.rcs.login._LoginApi;
import com.huawei.sci.SciLog;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspPush;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

public class HWPush {

    public static final int PUSH_FLAG_CLOSE = 0;
    public static final int PUSH_FLAG_OPEN = 1;

    /**
     * Seven days in seconds (604800) and two days (172800): the largest expire and pushExpire that
     * register accepts.
     */
    public static final int PUSHTOKEN_EXPIRE_MAX = 7 * 24 * 3600;
    public static final int PUSHMSG_EXPIRE_MAX = 2 * 24 * 3600;

    public static final String PUSH_LANGUAGE_US = "en_US";
    public static final String PUSH_LANGUAGE_CN = "zh_CN";

    public static final String EVENT_PUSH_RESULT = "com.huawei.rcs.hwpush.PUSH_RESULT";
    public static final String PARAM_PUSH_FLAG = "push_flag";
    public static final String PARAM_PUSH_RESULTCODE = "push_result_code";
    public static final String PARAM_PUSH_RESULTDESC = "push_result_desc";

    private static final String LOG_TAG = "HWPush";

    /**
     * Object id 0 means none: register treats an objAlloc result of 0 as failure, and
     * sendBroadCast frees only ids above it.
     */
    private static final int INVALID_UOBJ_ID = 0;

    public static final int CONFIG_SERVER_ADDR =      0;
    public static final int CONFIG_SERVER_PORT =      1;

    /**
     * Set by init through setCallBack and used by every broadcast; it stays null unless
     * UspPush.initial succeeded.
     */
    private static LocalBroadcastManager localBroadcastManager;

    public static final int init(Context context) {
        SciLog.logApi(LOG_TAG, "HWPush init.");
        int ret = UspPush.initial();
        if (ret != 0) {
            SciLog.e(LOG_TAG, "init failed.");
            return 1;
        }
        setCallBack(context);
        return 0;
    }

    public static final int destroy() {
        SciLog.logApi(LOG_TAG, "HWPush destroy.");
        int ret = UspPush.deactivate();
        if (ret != 0) {
            SciLog.e(LOG_TAG, "destroy failed.");
            return 1;
        }
        // The callback is removed only after deactivation succeeds; on failure it stays installed
        // and 1 is returned.
        unsetCallBack();
        return 0;
    }

    private static void setCallBack(Context context) {
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        UspPush.setCallback(onRecvMessage,
                UspSys.instanceSolutionGet(_LoginApi.getInstanceId()));
    }

    private static void unsetCallBack() {
        UspPush.unsetCallback(UspSys.instanceSolutionGet(_LoginApi
                .getInstanceId()));
    }

    private static UspSysCb onRecvMessage = new UspSysCb() {

        @Override
        public final int onRecvMsg(UspMessage msg) {
            if (msg == null) {
                SciLog.e(LOG_TAG, "received message is null");
                return 1;
            }

            SciLog.i(LOG_TAG, "received message : " + msg.getMsg());

            // Only message type 2 is handled, as a push result; any other type is logged and
            // ignored, still returning 0.
            switch (msg.getMsg()) {
                case 2:
                    onRecvResponse(msg);
                    break;
                default:
                    SciLog.e(LOG_TAG, "unknow message : " + msg.getMsg());
                    break;
            }
            return 0;
        }

    };

    private static int onRecvResponse(UspMessage msg) {
        return sendBroadCast(msg, EVENT_PUSH_RESULT);
    }

    /**
     * Copies the flag, result code and result description from fields 6, 7 and 8 of the reply into
     * extras of an intent with the given action, broadcasts it locally, then frees the source
     * object that a successful send left allocated.
     */
    private static int sendBroadCast(UspMessage msg, String action) {
        Intent intent = new Intent(action);
        int uobjID = msg.getSrcResId();
        int flag = msg.getUint(6, 1);
        String resultCode = msg.getString(7);
        String resultDesc = msg.getString(8);
        intent.putExtra(PARAM_PUSH_FLAG, flag);
        intent.putExtra(PARAM_PUSH_RESULTCODE, resultCode);
        intent.putExtra(PARAM_PUSH_RESULTDESC, resultDesc);
        localBroadcastManager.sendBroadcast(intent);
        if (uobjID > INVALID_UOBJ_ID) {
            UspPush.objFree(uobjID);
        }

        return 0;
    }

    public static final int register(String account, String appId, String pushToken,
            String osType, String language,
            int expire, int pushExpire) {
        SciLog.logApi(LOG_TAG, "HWPush register, account : " + account);
        // Flag 1 makes checkParameters also check the language and both expiry limits.
        int ret = checkParameters(1, account, appId, pushToken, osType,
                language, expire, pushExpire);
        if (ret != 0) {
            SciLog.e(LOG_TAG, "HWPush register, parameters is invalid.");
            return 1;
        }
        // One USP object per request; it is freed here on send failure or in sendBroadCast when
        // the reply arrives.
        int uobjID = UspPush.objAlloc(_LoginApi.getInstanceId(),
                INVALID_UOBJ_ID);
        if (uobjID == INVALID_UOBJ_ID) {
            SciLog.e(LOG_TAG, "HWPush register, alloc object failed.");
            return 1;
        }
        UspMessage msg = new UspMessage(_LoginApi.getInstanceId(),
                32, 0, uobjID, 0);
        msg.addString(0, account);
        msg.addString(1, appId);
        msg.addString(2, pushToken);
        msg.addString(3, osType);
        msg.addString(4, language);
        // Field 6 carries the open flag here and PUSH_FLAG_CLOSE in unRegister; the reply carries
        // a flag in the same field.
        msg.addUint(6, PUSH_FLAG_OPEN);
        msg.addUint(5, expire);
        msg.addUint(9, pushExpire);
        ret = msg.send();
        // A nonzero send status frees the object at once and is returned to the caller as is.
        if (ret != 0) {
            UspPush.objFree(uobjID);
        }
        return ret;
    }

    public static final int unRegister(String account, String appId, String pushToken,
            String osType) {
        SciLog.logApi(LOG_TAG, "HWPush unRegister, account : " + account);
        // Flag 0 skips the language and expiry checks, so the empty language and zero expiries
        // passed here are never examined.
        int ret = checkParameters(0, account, appId, pushToken, osType, "", 0,
                0);
        if (ret != 0) {
            SciLog.e(LOG_TAG, "HWPush unRegister, parameters is invalid.");
            return 1;
        }
        int uobjID = UspPush.objAlloc(_LoginApi.getInstanceId(),
                INVALID_UOBJ_ID);
        if (uobjID == INVALID_UOBJ_ID) {
            SciLog.e(LOG_TAG, "HWPush unRegister, alloc object failed.");
            return 1;
        }
        UspMessage msg = new UspMessage(_LoginApi.getInstanceId(),
                32, 0, uobjID, 1);
        msg.addString(0, account);
        msg.addString(1, appId);
        msg.addString(2, pushToken);
        msg.addString(3, osType);
        msg.addUint(6, PUSH_FLAG_CLOSE);
        ret = msg.send();
        if (ret != 0) {
            UspPush.objFree(uobjID);
        }
        return ret;
    }

    /**
     * Returns 1 on the first null among account, appId, pushToken and osType, for any flag. With
     * flag 1 a null language passes, while a non-null one must be en_US or zh_CN; then expire must
     * not exceed 604800 and pushExpire 172800, so expire 604800 passes and 604801 returns 1.
     */
    private static final int checkParameters(int flag, String account, String appId,
            String pushToken,
            String osType, String language, int expire, int pushExpire) {
        if (account == null) {
            SciLog.e(LOG_TAG, "account is null");
            return 1;
        }

        if (appId == null) {
            SciLog.e(LOG_TAG, "appID is null");
            return 1;
        }

        if (pushToken == null) {
            SciLog.e(LOG_TAG, "pushToken is null");
            return 1;
        }

        if (osType == null) {
            SciLog.e(LOG_TAG, "osType is null");
            return 1;
        }

        if (1 != flag) {
            return 0;
        }

        if (language != null) {
            if (!PUSH_LANGUAGE_US.equals(language)
                    && !PUSH_LANGUAGE_CN.equals(language)) {
                SciLog.e(LOG_TAG, "language is invalid, language : " + language);
                return 1;
            }
        }

        if (expire > PUSHTOKEN_EXPIRE_MAX || pushExpire > PUSHMSG_EXPIRE_MAX) {
            SciLog.e(LOG_TAG, "expire is invalid, expire : " + expire
                    + ", pushExpire : " + pushExpire);
            return 1;
        }

        return 0;
    }
    
    public static final int setCfgUint (int cfgName, int cfgVal) {
        SciLog.logApi(LOG_TAG, "setCfgUint name " + cfgName + ", value " + cfgVal);
        // Each call builds a new UspCfg for the current login instance with the fixed argument 48,
        // so values go to whichever instance is logged in at that moment.
        UspCfg cfg = new UspCfg(_LoginApi.getInstanceId(), 48);
        return cfg.setUint(cfgName, cfgVal);
    }
    
    public static final int setCfgStr (int cfgName, String cfgVal) {
        SciLog.logApi(LOG_TAG, "setCfgStr name " + cfgName + ", value " + cfgVal);
        UspCfg cfg = new UspCfg(_LoginApi.getInstanceId(), 48);
        return cfg.setString(cfgName, cfgVal);
    }
    public static final int getCfgUint (int cfgName) {
        UspCfg cfg = new UspCfg(_LoginApi.getInstanceId(), 48);
        return cfg.getUint(cfgName);
    }
    public static final String getCfgStr (int cfgName) {
        UspCfg cfg = new UspCfg(_LoginApi.getInstanceId(), 48);
        return cfg.getString(cfgName);
    }

}
