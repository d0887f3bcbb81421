/*
 * Turns login status notifications from the native layer into local STATUS_CHANGED broadcasts for
 * the UI. onReceive reads status, reason and detail fields from the notification buffer, then
 * picks one handler by status; the idle status is split further into forced logout, retry after
 * 503, and plain idle. Most handlers translate the native reason through mapReason before
 * broadcasting, and each broadcast carries an old_status read from SciSys at send time plus a
 * fixed new_status. The connected path also restarts the keep-alive timer with a shorter interval,
 * and the idle and forced-logout paths may clear user configuration when accounts are
 * auto-created.
 */
package com.huawei.rcs.login.ntyhandler;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.rcs.client.ClientApi;
import com.huawei.rcs.login._LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.INotifyReceiver;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciSys;
import com.huawei.sci.SciXBuffer;

public class NtyUserStatusChanged implements INotifyReceiver {
    private static final String TAG = "NtyUserStatusChanged";

    private final static String successRate = "Success_Rate";
    private final static String successRateAutoTest = "Success_Rate_AutoTest";
    private final static String eventID = "Ca_L";
    private Context mContext;

    /**
     * Every broadcast this class sends goes through this local manager, so only receivers
     * registered with LocalBroadcastManager in the same process see them.
     */
    private LocalBroadcastManager mLocalBroadcastManager;
    
    public NtyUserStatusChanged(Context context) {
        mContext = context;
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
    }

    @Override
    public void onReceive(int data) {
        // The int handle is widened to long, the type the SciXBuffer getters take for the buffer.
        final long pXBuf = data;
        int status = SciXBuffer.XBufGetFiledIntX(pXBuf, 102,
                0, 0);
        int reason = SciXBuffer.XBufGetFiledIntX(pXBuf, 103,
                0, 0);
        long detailreason = SciXBuffer.XBufGetFiledLongX(pXBuf,
                14, 0, 0L);
        long servertype = SciXBuffer.XBufGetFiledLongX(pXBuf,
                41, 0, 0L);
        long subErrCode = SciXBuffer.XBufGetFiledLongX(pXBuf,
                43, 0, 0L);
        String errDesc = SciXBuffer.XBufGetFiledStrX(pXBuf,
                42, 0, "");

        SciLog.i(TAG, "onReceive: detailreason = " + detailreason + " reason = " + reason
                + " newStatus = " + status 
                + " servertype = " + servertype + " errDesc = " + errDesc + " subErrCode = " + subErrCode);

        // Status 1 is connected, 3 connecting, 2 disconnected, 4 disconnecting and 0 idle; any
        // other status is logged above and otherwise ignored.
        if (1 == status) {
            onUserConnected(reason);
        } else if (3 == status) {
            onUserConnecting(reason);
        } else if (2 == status) {
            onUserDisconnected(reason, detailreason, servertype, errDesc, subErrCode);
        } else if (4 == status) {
            onUserDisconnecting(reason);
        } else if (0 == status) {
            // Within idle, reason 7 is checked first, so a forced logout wins even when
            // detailreason is 503. Field 17 is read only on the 503 path.
            if (7 == reason) {
                onUserIdleForServerForceLogout();
            } else if (detailreason == 503L) {
                long expire = SciXBuffer.XBufGetFiledLongX(pXBuf,
                        17, 0, 0L);
                onUserRetryLogin(reason, detailreason, expire);
            } else {
                onUserIdle(reason, detailreason);
            }
        }
    }

    private void onUserConnected(int reason) {
        SciLog.logNty(TAG, "EVENT_LOGIN_STATUS_CHANGED: connected");
        if (null != mContext) {
            // The running keep-alive is stopped before the new interval is set, so the timer
            // restarts with the fresh value.
            SysApi.KeepAlive.stopKeepAlive(mContext);
            long interval = SciSys.getKeepAliveTimerLen();
            SciLog.i(TAG, "onUserConnected inteval = " + interval);
            // The keep-alive interval is 80% of the native timer length, using integer math: 300
            // gives 300*800/1000 = 240, and 301 also gives 240.
            SysApi.KeepAlive.setKeepAlive(interval * 800L / 1000L);
            SysApi.KeepAlive.startKeepAlive(mContext);
        }
        Intent intent = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
        intent.putExtra("old_status",
                SciSys.getServerLoginStatus());
        intent.putExtra("new_status", 1);
        // Connected and connecting broadcasts always carry reason -1, which is outside anything
        // mapReason returns.
        intent.putExtra("reason", -1);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    private void onUserDisconnected(int reason, long detailreason,
            long servertype, String errDesc, long subErrCode) {
        // The native reason is replaced by its mapped value, so the log and the broadcast both
        // show the mapped code; for example, native 2 stays 2 and native 0 becomes 4.
        reason = mapReason(reason);
        SciLog.logNty(TAG,
                "EVENT_LOGIN_STATUS_CHANGED: disconnected, reason:"
                        + reason + " detailreason:" + detailreason
                        + " servertype:" + servertype + " subErrCode:"
                        + subErrCode + " errDesc:" + errDesc);
        Intent intent = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
        intent.putExtra("old_status",
                SciSys.getServerLoginStatus());
        intent.putExtra("new_status", 2);
        intent.putExtra("reason", reason);
        intent.putExtra("detailreason", detailreason);
        intent.putExtra("servertype", servertype);
        intent.putExtra("suberrorcode", subErrCode);
        intent.putExtra("errordescription", errDesc);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    private void onUserRetryLogin(int reason, long detailreason, long expire) {
        reason = mapReason(reason);
        SciLog.logNty(TAG,
                "EVENT_LOGIN_STATUS_CHANGED: disconnected, reason "
                        + reason + " detailreason = " + detailreason
                        + " expires " + expire);
        Intent intent = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
        intent.putExtra("old_status",
                SciSys.getServerLoginStatus());
        // new_status 5 separates the 503 retry from a plain disconnect, and the expire extra
        // carries the value read from field 17.
        intent.putExtra("new_status", 5);
        intent.putExtra("reason", reason);
        intent.putExtra("detailreason", detailreason);
        intent.putExtra("expire", expire);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Disconnecting only logs and sends no broadcast, so listeners see no status change for it.
     */
    private void onUserDisconnecting(int reason) {
        SciLog.logNty(TAG,
                "EVENT_LOGIN_STATUS_CHANGED: disconnecting reason "
                        + reason);
    }

    private void onUserConnecting(int reason) {
        SciLog.logNty(TAG, "EVENT_LOGIN_STATUS_CHANGED: connecting");
        Intent intent = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
        intent.putExtra("old_status",
                SciSys.getServerLoginStatus());
        intent.putExtra("new_status", 3);
        intent.putExtra("reason", -1);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    private void onUserIdle(int reason, long detailreason) {
        int mappedReason = mapReason(reason);
        SciLog.logNty(TAG, "EVENT_LOGIN_STATUS_CHANGED: idle, reason "
                + mappedReason + ";detailreason:" + detailreason);
        // the check uses the reason before mapping
        if (3 == reason) {
            // The stored user configuration is cleared only when accounts are auto-created. Native
            // reason 3 appears as 0 in the broadcast.
            if (ClientApi.isAutoCreateAccount()) {
                _LoginApi.clearUserCfg();
            }
        }
        // Disconnected
        Intent intent = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
        intent.putExtra("old_status", SciSys.getServerLoginStatus());
        // Idle is reported to listeners as new_status 2, the same value as disconnected, with the
        // mapped reason and the detailreason.
        intent.putExtra("new_status", 2);
        intent.putExtra("reason", mappedReason);
        intent.putExtra("detailreason", detailreason);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    private void onUserIdleForServerForceLogout() {
        SciLog.logNty(TAG, "EVENT_LOGIN_STATUS_CHANGED: disconnected, force logout");
        // Forced logout clears user config under the same auto-create condition as idle reason 3,
        // but without any reason check.
        if (ClientApi.isAutoCreateAccount()) {
            _LoginApi.clearUserCfg();
        }

        // 取消 所有未读消息通知
        NotificationManager notManager = (NotificationManager) _LoginApi.mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are cancelled through the context held by _LoginApi, not this handler's
        // mContext.
        notManager.cancelAll();

        // Disconnected
        Intent intent = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("old_status", SciSys.getServerLoginStatus());
        intent.putExtra("new_status", 2);
        // The fixed reason 5 is what mapReason returns for native reason 7, so a forced logout
        // reads like a mapped reason 7.
        intent.putExtra("reason",
                5);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Translates native reason codes into the codes placed in broadcasts. Codes 1, 2, 12, 16 to
     * 20, 25, 29 and 31 to 38 map to themselves. Others are renumbered: 0→4, 3→0, 4→3, 5→10, 6→8,
     * 7→5, 8→26, 9→27, 10→28, 11→7. Any unlisted code, such as 13 or a negative value, becomes 6.
     */
    private int mapReason(int reason) {
        switch (reason) {
            case 0:
                return 4;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 0;
            case 4:
                return 3;
            case 5:
                return 10;
            case 6:
                return 8;
            case 7:
                return 5;
            case 8:
                return 26;
            case 9:
                return 27;
            case 10:
                return 28;
            case 11:
                return 7;
            case 12:
                return 12;
            case 16:
                return 16;
            case 17:
                return 17;
            case 18:
                return 18;
            case 19:
                return 19;
            case 20:
                return 20;
            case 25:
                return 25;
            case 29:
                return 29;
            case 31:
                return 31;
            case 32:
                return 32;
            case 33:
                return 33;
            case 34:
                return 34;
            case 35:
                return 35;
            case 36:
                return 36;
            case 37:
                return 37;
            case 38:
                return 38;
            default:
                return 6;
        }
    }

    /**
     * Maps a reason code to its report string.
     */
    private String mapReasonToStr(int reason) {
        // Codes 1, 2, 3, 4, 6, 8, 9 and 10 have names; every other code, including 0, 5 and 7,
        // yields "Reason_Unknown".
        String ret = "Reason_Unknown";

        switch (reason) {
            case 1:
                ret = "Connect_Err";
                break;
            case 4:
                ret = "Wrong_Local_Time";
                break;
            case 2:
                ret = "Server_Busy";
                break;
            case 3:
                ret = "Auth_Failed";
                break;
            case 6:
                ret = "User_Cancle";
                break;
            case 8:
                ret = "Accesstoken_Invalid";
                break;
            case 9:
                ret = "Accesstoken_Expired";
                break;
            case 10:
                ret = "Appkey_Invalid";
                break;
            default:
                ret = "Reason_Unknown";
                break;
        }
        return ret;
    }
}
