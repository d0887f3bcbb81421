/*
 * Bridges the app to the SciProvision provisioning calls: register, reset password and change
 * password, each with a verification code, plus registration by SIM IMSI. Outcomes come back
 * through mCallback, which the constructor installs with SciProvisionCb. The callback turns the
 * raw operation type and status into the public TYPE_ and STATUS_ values and broadcasts them
 * locally on BROADCAST_ACCOUNT. For IMSI registration, raw status 408 or 409 starts an SMS path
 * instead of a broadcast: fetch the short message details once, send the SMS or let the UI send
 * it, then ask the server for the result. mShortMessageInfo, isInquirying and iSendSMSTime carry
 * that path's state across calls and callbacks.
 */
package com.huawei.rcs.provision;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.telephony.SmsManager;

import com.huawei.rcs.login._LoginApi;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciProvision;
import com.huawei.sci.SciProvisionCb;
import com.huawei.sci.SciSys;

public class ProvisionApi {
    public static final String BROADCAST_ACCOUNT = "com.huawei.rcs.ACCOUNT";

    public static final String PARAM_STATUS = "status";

    public static final String PARAM_TYPE = "type";

    public static final String PARAM_MESSAGE = "message";

    /**
     * Only sendFeeMsg puts this value in a broadcast; mapScStatusToSa maps raw 201 to
     * STATUS_DUPLICATE_REGISTER, not to this.
     */
    public static final int STATUS_SEND_SMS = 201; //需要发送短信提示,需要appUi自己发送短信

    public static final int STATUS_DUPLICATE_REGISTER = 313; // 该帐号重复注册

    public static final int STATUS_SUCCESS = 200; // 成功回复

    public static final int STATUS_INTERNAL_ERROR = 203; // 内部程序错误

    public static final int STATUS_WRONG_VERIFY_CODE = 314;// 验证码错误

    public static final int STATUS_INVALID_REQUEST = 204; // 提交请求无效

    public static final int STATUS_INVALID_IMSI = 202; // imsi无效


    public static final int STATUS_SERVER_BUSY = 205; // 服务器忙

    public static final int STATUS_SERVER_ERROR = 206; // 服务器内部错误

    public static final int STATUS_REQUEST_TIMEOUT = 207; // 请求超时

    public static final int STATUS_SERVER_UNREACHABLE = 208; // 服务器不可达状态

    public static final int STATUS_UNKNOWN_ERROR = 209; // 未知错误

    public static final int STATUS_OUTTIME_VERIFY_CODE = 316; // 验证码已失效

    public static final int STATUS_WRONG_USERNAME_FORMAT = 317; // 非法手机号码

    public static final int STATUS_REQUEST_VERIFY_CODE_FAILED = 318; // 验证码获取失败

    public static final int STATUS_REQUEST_USER_NOT_EXISTED = 319; // 手机用户不存在

    public static final int STATUS_FAILED_RESET_PWD = 320; // 密码重置失败

    public static final int STATUS_WRONG_ORIGINAL_PWD = 315;// 原始密码错误

    public static final int STATUS_VERIFY_CODE_MISSED = 321; // 验证码丢失

    public static final int STATUS_SHORT_MESSAGE_REQUEST = 322; // 短信未发送成功错误

    public static final int STATUS_SHORT_MESSAGE_RESEND_REQUEST = 323; // 需要重新发送短信

    public static final int STATUS_SHORT_MESSAGE_SEND_FAILED = 324; // 发送短信失败

    public static final int STATUS_TEMP_NA_NET_UNAVAILABLE = 325; // 网络不可达或不稳定

    public static final int STATUS_RMVED_USER = 326;// 该用户已经被服务器删除

    public static final int CONFIG_MINOR_TYPE_DEFAULT = 0x7fffffff;

    /**
     * The TYPE_ values are what mapScOpTypeToSa yields and what receivers read from PARAM_TYPE.
     */
    public static final int TYPE_REGISTER = 100;

    public static final int TYPE_RESETPWD = 101;

    public static final int TYPE_CHANGEPWD = 102;

    public static final int TYPE_QUERYCLNGS = 103;

    public static final int TYPE_CHANGECLNGS = 104;

    public static final int TYPE_QUERYCFD = 105;

    public static final int TYPE_CHANGECFD = 106;

    public static final int TYPE_REGISTERWITHBOSS = 107;

    public static final int TYPE_QUERYUSERPACKAGES = 108; // 获取计费套餐名字和资费信息

    public static final int TYPE_QUERYBALANCE = 109;// 余额查询

    public static final int TYPE_QUERYPACKAGES = 110;// 计费套餐列表查询

    public static final int TYPE_REGISTER_WITH_IMSI = 111; // 根据手机IMSI注册登陆

    public static final int TYPE_GET_SM_RESULT = 112; // 根据手机IMSI注册登陆,用户发送短信后查询短信结果

    private static final String TAG = ProvisionApi.class.getSimpleName();

    /**
     * Filled on the first successful fetch in getSMSCenterInfo and never reset here, so later 408
     * or 409 results reuse the same number, message and correlateId.
     */
    private ShortMessageInfo mShortMessageInfo = null;

    /**
     * Set when a server query for the SMS result starts; cleared by the callback when an
     * IMSI-register or get-SM-result result arrives.
     */
    private boolean isInquirying = false;

    /**
     * Passed as the retry count before being incremented, so queries get 0, 1, 2 and so on; it is
     * never reset.
     */
    private int iSendSMSTime = 0;

    private Context mContext;

    /**
     * Each field is a one-element array used as an out-parameter, so
     * SciProvision.getShortMessageInfo can fill element 0 of all four.
     */
    protected static class ShortMessageInfo {

        public ShortMessageInfo() {
        }

        public String number[] = new String[1];

        public int smCharge[] = new int[1];

        public String correlateId[] = new String[1];

        public String message[] = new String[1];

        /**
         * Checks only the array shape, not the contents: a freshly built instance returns false
         * even before any element is filled.
         */
        public boolean isEmty() {
            if (number != null && number.length == 1 && smCharge != null
                    && smCharge.length == 1 && correlateId != null
                    && correlateId.length == 1 && message != null
                    && message.length == 1) {
                return false;
            }
            return true;
        }
    }

    /**
     * Field initializers run before this body, so mCallback is already built when it is passed to
     * setCallback.
     */
    public ProvisionApi(Context context) {
        mContext = context;
        SciProvisionCb.setCallback(mCallback);
    }

	public static String getConfig(int type, int minorType)
	{
		return null;
	}

    public static int setConfig(int type,int minorType,String value)
    {
        return 0;
    }

    public int requestVeriyCodeForRegister(String userName, String countryCode) {
        return SciProvision.requestVeriyCodeForRegister(userName, countryCode);
    }

    public int commitRegister(String userName, String veriCode,
            String newKeyMd5, String countryCode) {
        return SciProvision.commitRegister(userName, veriCode, newKeyMd5,
                countryCode);
    }

    public int stopRegister() {
        SciLog.d(TAG, "stopRegister() enter,");
        return SciProvision.stopRegister();
    }

    public int requestVeriyCodeForResetPwd(String username, String countryCode) {
        return SciProvision.requestVeriyCodeForResetPwd(username, countryCode);
    }

    public int commitResetPwd(String username, String veriCode,
            String newKeyMd5, String countryCode) {
        return SciProvision.commitResetPwd(username, veriCode, newKeyMd5,
                countryCode);
    }

    public int stopResetPwd() {
        SciLog.d(TAG, "stopResetPwd() enter,");
        return SciProvision.stopResetPwd();
    }

    public int changePwd(String orignPwdMd5, String newPwdMd5,
            String countryCode, String userName) {
        return SciProvision.changePwd(orignPwdMd5, newPwdMd5, countryCode,
                userName);
    }

    public int stopChangePwd() {
        SciLog.d(TAG, "stopChangePwd() enter,");
        return SciProvision.stopChangePwd();
    }

    /**
     * 根据手机IMSI注册登陆
     */
    public int requestForRegisterWithImsi(String keyMd5) {
        // The key is logged only after SciSys.encryptData, never as plain text.
        SciLog.d(TAG, "requestForRegisterWithImsi() enter, "
                + "parameter is " + SciSys.encryptData(keyMd5));
        return SciProvision.requestForRegisterWithImsi(keyMd5);
    }

    /**
     * 根据手机IMSI注册登陆,用户发送短信后查询短信结果
     */
    protected int requestSmResultForRegisterWithImsi(String correlateId, int retryCount) {
        SciLog.d(TAG, "getSmResultForRegisterWithImsi() enter, "
                + "correlateid is " + correlateId
                + ", retryCount is " + retryCount);
        return SciProvision.getSmResultForRegisterWithImsi(correlateId, retryCount);
    }

    /**
     * The callback calls this with TYPE_GET_SM_RESULT (112) to stop a pending result query.
     */
    protected int stopInquirySMS(int type) {
        SciLog.d(TAG, "stopInquirySMS() enter, count is " + String.valueOf(type));
        return SciProvision.stopOperation(type);
    }

    /**
     * A new instance always passes isEmty, so the native fetch always runs and null is never
     * returned in practice. iResult is only logged; the instance is returned whatever its arrays
     * hold.
     */
    protected ShortMessageInfo getShortMessageInfo() {
        SciLog.d(TAG, "getShortMessageInfo() enter.");
        ShortMessageInfo data = new ShortMessageInfo();
        if (data.isEmty()) {
            return null;
        } else {
            int iResult = SciProvision.getShortMessageInfo(data.number,
                    data.smCharge, data.correlateId, data.message);
            SciLog.d(TAG, "getShortMessageInfo result : iResult = " + iResult
                    + ", number is " + data.number[0]
                    + ", smCharge is " + data.smCharge[0]
                    + ", correlateId is " + data.correlateId[0]
                    + ", message is " + data.message[0]);
        }
        return data;
    }

    /**
     * Maps raw status codes to the public STATUS_ set. For example, raw 0 gives 200, raw 202 gives
     * 314, and both 213 and 214 give 202. Any unlisted code falls to the default and is returned
     * unchanged, so 500 stays 500 and the initial -1 is never returned.
     */
    protected int mapScStatusToSa(int status) {
        SciLog.d(TAG, " mapScStatusToSa(), status = " + String.valueOf(status));
        int pStatus = -1;
        switch (status) {
            case 0:
                pStatus = STATUS_SUCCESS;
                break;
            case 201:
                pStatus = STATUS_DUPLICATE_REGISTER;
                break;
            case 202:
                pStatus = STATUS_WRONG_VERIFY_CODE;
                break;
            case 203:
                pStatus = STATUS_WRONG_ORIGINAL_PWD;
                break;
            case 204:
                pStatus = STATUS_INVALID_REQUEST;
                break;
            case 205:
                pStatus = STATUS_OUTTIME_VERIFY_CODE;
                break;
            case 206:
                pStatus = STATUS_SERVER_ERROR;
                break;
            case 207:
                pStatus = STATUS_WRONG_USERNAME_FORMAT;
                break;
            case 208:
                pStatus = STATUS_REQUEST_VERIFY_CODE_FAILED;
                break;
            case 209:
                pStatus = STATUS_REQUEST_USER_NOT_EXISTED;
                break;
            case 210:
                pStatus = STATUS_FAILED_RESET_PWD;
                break;
            case 402:
                pStatus = STATUS_VERIFY_CODE_MISSED;
                break;
            case 408:
            	pStatus = STATUS_SHORT_MESSAGE_REQUEST;
            	break;
            case 409:
                pStatus = STATUS_SHORT_MESSAGE_RESEND_REQUEST;
                break;
            case 419:
                pStatus = STATUS_SHORT_MESSAGE_SEND_FAILED;
                break;
            case 900:
                pStatus = STATUS_REQUEST_TIMEOUT;
                break;
            case 901:
                pStatus = STATUS_SERVER_UNREACHABLE;
                break;
            case 503:
                pStatus = STATUS_SERVER_BUSY;
                break;
            case 999:
                pStatus = STATUS_UNKNOWN_ERROR;
                break;
            case 213:
            	pStatus = STATUS_INVALID_IMSI;
                break;
            case 214:
            	pStatus = STATUS_INVALID_IMSI;
                break;
            default:
                // 未知状态原样返回
                pStatus = status;
                break;
        }
        return pStatus;
    }

    /**
     * Used only for the two IMSI operation types. It returns false only for 408 and 409, after
     * starting the SMS path through getSMSCenterInfo, which suppresses the callback's broadcast.
     * Every other status, listed or not, returns true with no side effect.
     */
    protected boolean handlerStatus(int status) {
    	SciLog.d(TAG, " status = " + String.valueOf(status));
    	boolean bDisplayShowMsg = true;
    	switch (status) {
    	    case 0:
    	       break;
    	    case 204:
    	        break;
    	    case 206:
    	       break;
    	    case 419:
    	        break; 
    	    case 503:
    	       break;
    	    case 999:
    	       break;
    	    case 213:
    	            break;
    	    case 214:
    	            break;
    	    case 408: // 需要发送短信,不发广播
    	        bDisplayShowMsg = false;
    	        getSMSCenterInfo();
    	        break;
    	    case 409: // 需要发送短信,不发广播
    	        bDisplayShowMsg = false;
    	        getSMSCenterInfo();
    	        break;
    	    }
    	return bDisplayShowMsg;
    }

    /**
     * Raw types 0 to 10 become 100 to 110, 12 becomes 111 and 13 becomes 112. Raw 11 or any other
     * value stays -1, and the callback then broadcasts -1 as the type.
     */
    protected int mapScOpTypeToSa(int type) {
        SciLog.d(TAG, " mapScOpTypeToSa(), type = " + String.valueOf(type));
        int pType = -1;
        switch (type) {
            case 0:// 注册
                pType = TYPE_REGISTER;
                break;
            case 1:// 重置密码
                pType = TYPE_RESETPWD;
                break;
            case 2:// 修改密码
                pType = TYPE_CHANGEPWD;
                break;
            case 3:
                pType = TYPE_QUERYCLNGS;
                break;
            case 4:
                pType = TYPE_CHANGECLNGS;
                break;
            case 5:
                pType = TYPE_QUERYCFD;
                break;
            case 6:
                pType = TYPE_CHANGECFD;
                break;
            case 7:// 向BOSS注册
                pType = TYPE_REGISTERWITHBOSS;
                break;
            case 8:// 套餐信息查询
                pType = TYPE_QUERYUSERPACKAGES;
                break;
            case 9:// 余额查询
                pType = TYPE_QUERYBALANCE;
                break;
            case 10:// 套餐列表查询
                pType = TYPE_QUERYPACKAGES;
                break;
            case 12:// 根据手机IMSI注册登陆
                pType = TYPE_REGISTER_WITH_IMSI;
                break;
            case 13:// 根据手机IMSI注册登陆,用户发送短信后查询短信结果
                pType = TYPE_GET_SM_RESULT;
                break;
        }
        return pType;
    }

    /**
     * The fetch runs only while nothing is cached. sendFeeMsg is reached only with a non-null,
     * well-shaped mShortMessageInfo, which sendFeeMsg and requestSendSMS rely on.
     */
    protected void getSMSCenterInfo() {
        if (mShortMessageInfo == null)
            mShortMessageInfo = getShortMessageInfo();

        if (mShortMessageInfo == null || mShortMessageInfo.isEmty()) {
            SciLog.d(TAG, "getSMSCenterInfo() failed.");
        } else {
            sendFeeMsg();
            SciLog.d(TAG, "getSMSCenterInfo() success.");
        }
    }

    /**
     * When smCharge[0] is 1, the UI is told to send the SMS itself through STATUS_SEND_SMS (201).
     * Any other value makes this class send it, and a failed hand-off is reported as
     * STATUS_SHORT_MESSAGE_SEND_FAILED (324).
     */
    protected void sendFeeMsg() {
    	if (mShortMessageInfo.smCharge[0] == 1) {
    	    Intent intent = new Intent(BROADCAST_ACCOUNT);
    	    intent.putExtra(PARAM_TYPE, TYPE_REGISTER_WITH_IMSI);
    	    intent.putExtra(PARAM_STATUS, STATUS_SEND_SMS);
    	    intent.putExtra(PARAM_MESSAGE, "");
    	    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    	} else {
    	    if (!requestSendSMS()) {
    	        notifySmsSendFailed();
    	    }
    	}    
    }
    
    private void notifySmsSendFailed() {
        Intent intent = new Intent(BROADCAST_ACCOUNT);
        intent.putExtra(PARAM_TYPE, TYPE_REGISTER_WITH_IMSI);
        intent.putExtra(PARAM_STATUS, STATUS_SHORT_MESSAGE_SEND_FAILED);
        intent.putExtra(PARAM_MESSAGE, "");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * The PendingIntent's intent and the receiver's filter must both use this action, or the sent
     * result never reaches smsbroadcastReceiver.
     */
    private static final String BROADCAST_SMS_SEND = "com.huawei.rcs.send.sms";

    /**
     * Returns true once SmsManager accepts the message, not once it is sent; the real outcome
     * arrives later in smsbroadcastReceiver. The receiver is registered before sending so that
     * result is not missed. On an exception it is unregistered before returning false, so it is
     * not left registered.
     */
    public boolean requestSendSMS() {
    	// Registered before the send so the sent result can be handled. The receiver unregisters
    	// itself after one result.
    	// The sent PendingIntent is broadcast as this app, so a not-exported receiver hears it.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
    	    mContext.registerReceiver(smsbroadcastReceiver, new IntentFilter(BROADCAST_SMS_SEND),
    	            Context.RECEIVER_NOT_EXPORTED);
    	} else {
    	    mContext.registerReceiver(smsbroadcastReceiver, new IntentFilter(BROADCAST_SMS_SEND));
    	}
        SciLog.d(TAG, "requestSendSMS() enter. number is " + mShortMessageInfo.number[0]
                + ", message is " + mShortMessageInfo.message[0]);
        try{
            SmsManager smsManager = SmsManager.getDefault();
            // Request code 0 and the same action make repeat sends reuse one PendingIntent.
            // FLAG_IMMUTABLE is required when targeting Android 12 or later.
            PendingIntent sentPI = PendingIntent.getBroadcast(mContext, 0,
                    new Intent(BROADCAST_SMS_SEND), PendingIntent.FLAG_IMMUTABLE);
            // No delivery intent is given, so only the sent status is reported.
            smsManager.sendTextMessage(mShortMessageInfo.number[0], null, mShortMessageInfo.message[0], sentPI, null);
        } catch (Exception ex) {
        	SciLog.e(TAG, "sendSMS failed. error is " + ex.getMessage());
        	mContext.unregisterReceiver(smsbroadcastReceiver);
            return false;
        }
        return true;
    }

    /**
     * The flag is set before the request so that an IMSI-register callback arriving meanwhile
     * stops this pending query.
     */
    protected int inquiryServerReceiveSMS() {
        isInquirying = true;
        return requestSmResultForRegisterWithImsi(
                mShortMessageInfo.correlateId[0], iSendSMSTime++);
    }

    /**
     * Handles one sent result and then unregisters. RESULT_OK starts the server query; the listed
     * failure codes broadcast 324. Any other result code only unregisters, with no broadcast.
     */
    private BroadcastReceiver smsbroadcastReceiver = new BroadcastReceiver() {
        @Override  
        public void onReceive(Context context, Intent intent) {
        	int resultCode = getResultCode();
        	switch (resultCode) {
        	case Activity.RESULT_OK:
        		// 短信已发送,向服务器查询短信结果
        		int iResult = inquiryServerReceiveSMS();
        		if (iResult != 0) {
        			SciLog.e(TAG, "getSmResultForRegisterWithImsi failed");
        			// The early return skips the unregister at the end; unregistering a receiver
        			// twice throws IllegalArgumentException.
        			mContext.unregisterReceiver(smsbroadcastReceiver);
        			return;
        		}
        		break;
        	case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
        	case SmsManager.RESULT_ERROR_NULL_PDU:
        	case SmsManager.RESULT_ERROR_RADIO_OFF:
        		// 发送短信失败
        		SciLog.e(TAG, "send sms failed");
        		notifySmsSendFailed();
        		break;
            }
        	mContext.unregisterReceiver(smsbroadcastReceiver);
        } 
    }; 

    /**
     * Every provisioning result from SciProvision arrives here. The raw type is mapped first,
     * because the IMSI and SMS-result types need the special handling below before anything is
     * broadcast.
     */
    protected SciProvisionCb.Callback mCallback = new SciProvisionCb.Callback() {
        @Override
        public void sciProvCbPostProvisionResult(int type, int status,
                String showMsg) {
            SciLog.d(TAG,
                    "SC call ProvisionApi.sciProvCbPostProvisionResult."
                            + " optype:" + type + " status:" + status
                            + " showMsg:" + showMsg);
            int pType = mapScOpTypeToSa(type);
            boolean bDisplayShowMsg = true; //默认都发送广播
            // A new IMSI-register result supersedes any pending SMS-result query, so that query is
            // stopped before the status is handled.
            if (pType == TYPE_REGISTER_WITH_IMSI) {
                if (isInquirying) {
                    isInquirying = false;
                    stopInquirySMS(TYPE_GET_SM_RESULT);
                }
                bDisplayShowMsg = handlerStatus(status);
            } else if (pType == TYPE_GET_SM_RESULT) {
                isInquirying = false;
                bDisplayShowMsg = handlerStatus(status);
            }
            
            // False here means the status was 408 or 409 and the SMS path has taken over, so no
            // broadcast goes out.
            if (!bDisplayShowMsg)
                return;

            // Login info is saved only on raw success (0) for the two IMSI registration types,
            // before the broadcast announces it.
            if (status == 0) {
                if (TYPE_REGISTER_WITH_IMSI == pType || TYPE_GET_SM_RESULT == pType) {
                    //注册成功,保存登录信息
                    _LoginApi.saveLoginSuccessInfo();
                }
            }
            
            // The broadcast carries the mapped type (-1 if unmapped), the mapped status and the
            // server's message text unchanged.
            int pStatus = mapScStatusToSa(status);
            Intent intent = new Intent(BROADCAST_ACCOUNT);
            intent.putExtra(PARAM_TYPE, pType);
            intent.putExtra(PARAM_STATUS, pStatus);
            intent.putExtra(PARAM_MESSAGE, showMsg);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    };
}
