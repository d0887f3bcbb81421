/*
 * Static facade over the native login and configuration layer. init must succeed first, with a
 * non-null context and a non-empty UI version; after that, login, logout, status queries and
 * configuration calls delegate to _LoginApi, SciCfg, SciLogin and SciSys. The class keeps three
 * pieces of shared static state: a one-time initialization flag, the context captured on the first
 * init, and a country-code flag that only setConfig writes. Most methods pass straight through.
 * The ones with logic translate native values into the constants declared here, mask secrets in
 * logs, or handle a few configuration types before forwarding the rest.
 */
package com.huawei.rcs.login;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.rcs.client.ClientApi;
import com.huawei.rcs.login.ntyhandler.NtyDmParmSmsReconfig;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.ScreenActionUtil;
import com.huawei.sci.FileUtils;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciCfgLogin;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciLogin;
import com.huawei.sci.SciSys;
import com.huawei.usp.UspCfg;

import java.util.ArrayList;
import java.util.List;

public class LoginApi {
    public static final String EVENT_ACCEPT_TERMS_OF_SERVICE = "com.huawei.rcs.login.ACCEPT_TERMS_OF_SERVICE";
    public static final String EVENT_DM_NOTIFY_RESULT = "com.huawei.rcs.login.DM_NOTIFY_RESULT";
    public static final String EVENT_LOGIN_STATUS_CHANGED = "com.huawei.rcs.login.STATUS_CHANGED";
    public static final String PARAM_DM_REASON = "DM_REASON";
    public static final String PARAM_DETAIL_REASON = "detailreason";
    public static final String PARAM_ERROR_DESC = "errordescription";
    public static final String PARAM_EXPIRE = "expire";
    public static final String PARAM_NEW_STATUS = "new_status";
    public static final String PARAM_OLD_STATUS = "old_status";
    public static final String PARAM_REASON = "reason";
    public static final String PARAM_SUB_ERRORCODE = "suberrorcode";
    public static final String EVENT_INSTANCE_AMOUNT_CHANGED = "com.huawei.rcs.login.EVENT_INSTANCE_AMOUNT_CHANGED";
    public static final String PARAM_INSTANCE_AMOUNT = "PARAM_INSTANCE_AMOUNT";

    /**
     * These are the public connection states. getStatus produces only IDLE, CONNECTED,
     * DISCONNECTED and CONNECTING, so DISCONNECTING and RETRY_LOGIN never come from it.
     */
    public static final int STATUS_CONNECTED = 1;
    public static final int STATUS_CONNECTING = 3;
    public static final int STATUS_DISCONNECTED = 2;
    public static final int STATUS_DISCONNECTING = 4;
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_RETRY_LOGIN = 5;
    public static final int REASON_ACCESSTOKEN_EXPIRED = 27;
    public static final int REASON_ACCESSTOKEN_INVALID = 26;
    public static final int REASON_ACCOUNT_EXCEPTION = 12;
    public static final int REASON_APPKEY_INVALID = 28;
    public static final int REASON_AUTH_FAILED = 0;
    public static final int REASON_CONF_INVALID_REQ = 16;
    public static final int REASON_CONF_RECONFIG_CONFIRM_ACK = 37;
    public static final int REASON_CONF_RECONFIG_CONFIRM_REQUEST = 36;
    public static final int REASON_CONF_RECONFIG_LOGOUT = 39;
    public static final int REASON_CONF_RECONFIG_REQUEST = 35;
    public static final int REASON_CONF_RECONFIG_REQUEST_NOTIFY = 38;
    public static final int REASON_CONF_RETRY_LATER = 18;
    public static final int REASON_CONF_SERVER_IN_ERR = 17;
    public static final int REASON_CONF_WAIT_USER_ACCEPT_TERMS_OF_SERVICE = 40;
    public static final int REASON_CONNCET_ERR = 1;
    public static final int REASON_DEACTED = 4;
    /**
     * The DM reasons are long values starting at 256, unlike the other int reason codes, so they
     * occupy a separate range.
     */
    public static final long REASON_DM_CONNCET_ERR = 256L;
    public static final long REASON_DM_CONNCET_TIMEOUT = 257L;
    public static final long REASON_DM_WAIT_USER_ACCEPT_TIMEOUT = 258L;
    public static final int REASON_LOGIN_FREQUENT = 43;
    public static final int REASON_FORCE_LOGOUT = 41;
    public static final int REASON_MSISDN_INVALID = 25;
    public static final int REASON_NET_UNAVAILABLE = 10;
    public static final int REASON_NETWORK_AUTH_FAILED = 19;
    public static final int REASON_NULL = -1;
    public static final int REASON_PWD_MISSED = 20;
    public static final int REASON_REACH_MAX_INSTANCE_AMOUNT = 42;
    public static final int REASON_SERVER_BUSY = 2;
    public static final int REASON_SRV_FORCE_LOGOUT = 5;
    public static final int REASON_UNKNOWN = 6;
    public static final int REASON_UNREG_USER = 14;
    public static final int REASON_USER_ACTION_NEEDED = 34;
    public static final int REASON_USER_CANCEL = 8;
    public static final int REASON_USER_DISABLED = 29;
    public static final int REASON_USER_DORMANT = 33;
    public static final int REASON_USER_OTP_INVALID = 32;
    public static final int REASON_USER_SWITCH = 7;
    public static final int REASON_USER_TMP_DISABLED = 31;
    public static final int REASON_WRONG_LOCAL_TIME = 3;
    public static final String EVENT_PARAM_RECONFIG = "com.huawei.rcs.login.PARAM_RECONFIG";
    public static final String EVENT_PASSWORD_MISSED = "com.huawei.rcs.login.PASSWORD_MISSED";
    public static final String EVENT_NETWORK_AUTH_FAILED = "com.huawei.rcs.login.NETWORK_AUTH_FAILED";
    public static final String EVENT_MSISDN_INVALID = "com.huawei.rcs.login.MSISDN_INVALID";
    public static final int RESULT_COUNTRY_CODE_ERROR = 102;
    public static final int RESULT_IMSI_ERROR = 101;
    public static final int RESULT_OK = 100;
    public static final int RESULT_USER_ERROR = 103;
    public static final long SERVER_DMA = 3L;
    public static final long SERVER_NET_DETECT = 8L;
    public static final long SERVER_NULL = 0L;
    public static final long SERVER_OMP = 1L;
    public static final long SERVER_SIP_DNS = 4L;
    public static final long SERVER_SIP_OPT = 5L;
    public static final long SERVER_SIP_REG = 6L;
    public static final long SERVER_SIP_SUB = 7L;
    public static final long SERVER_STG = 9L;
    public static final long SERVER_STUN = 10L;
    public static final long SERVER_UNKNOW = 255L;
    public static final long SERVER_UPORTAL = 2L;
    public static final String PARAM_SERVER_TYPE = "servertype";
    public static final String PARAM_COOKIE = "cookie";
    public static final int TYPE_GET_VOICE_MESSAGE_COUNT = 0;
    private static final String TAG = "LoginApi";
    /**
     * Both login overloads pass this user type to SciCfg.setUserType; USERTYPE_RCSEA is not set
     * anywhere in this class.
     */
    public static final int USERTYPE_NOTRCSEA = 0;
    public static final int USERTYPE_RCSEA = 1;
    /**
     * Set by the first successful init and cleared by close. init uses it to skip repeat setup of
     * _LoginApi, and pushRefreshRegister does nothing while it is false.
     */
    private static boolean hasInit = false;
    /**
     * Held only in this class: setConfig with CONFIG_MAJOR_TEL_NUMBER_WITH_COUNTRY_CODE writes it
     * and never forwards the value to SciLogin. close does not reset it, so it keeps its value
     * until setConfig changes it.
     */
    private static boolean isSuptTelNumberWithCountryCode = false;
    /**
     * Captured by the first init after each close; close leaves it set, and getLoginedUserList
     * reads it.
     */
    private static Context mContext;

    public static void init(Context ctx, String uiVersion) {
        try {
            // A null context or an empty version returns early after logging, leaving hasInit
            // unchanged, so a rejected init does not count as initialized.
            if (null == ctx) {
                Log.e(TAG, "init(),ctx = null");
                return;
            }

            if (TextUtils.isEmpty(uiVersion)) {
                Log.e(TAG, "init(), uiVersion is null");
                return;
            }

            // ClientApi is initiated on every call, even when this class is already initialized;
            // only the block below is guarded by hasInit.
            ClientApi.initiateApi(ctx, uiVersion);

            // Stores the context and starts _LoginApi once. A second init with another context
            // keeps the first context until close resets hasInit.
            if (!hasInit) {
                mContext = ctx;
                _LoginApi.initialApi(ctx);
                hasInit = true;
            }

            // Screen checking and the model and OS write below also repeat on every call that
            // passes the argument checks.
            ScreenActionUtil.startChkScreenStatus(ctx);
            //set SDK model and version.
            UspCfg cfg = new UspCfg(_LoginApi.getInstanceId(), 1);
            cfg.setString(17, android.os.Build.MODEL);
            cfg.setString(18, "Android " + android.os.Build.VERSION.RELEASE);
        } catch (Exception e) {
            Log.e(TAG, "init(),Exception e is ", e);
        }

    }
    
    /**
     * Shuts down _LoginApi before ClientApi, the reverse of init's order. It then clears hasInit,
     * so the next init stores a context again and re-initializes _LoginApi.
     */
    public static void close() {
        _LoginApi.closeApi();
        ClientApi.closeApi();
        hasInit = false;
    }
    
    public static boolean isInit(){
        return hasInit;
    }

    /**
     * Marks the session with the non-RCSEA user type before handing both objects to _LoginApi;
     * loginWithParam also ends up here.
     */
    public static void login(UserInfo userinfo, LoginCfg lgcfg) {
        SciCfg.setUserType(USERTYPE_NOTRCSEA);
        SciLog.logApi(TAG, "login");
        _LoginApi.login(userinfo, lgcfg);
    }

    /**
     * Only topsdkmode 1 selects password OAuth. Any other value passes false; for example,
     * topsdkmode 2 leaves usePasswordOauth false.
     */
    public static void login(String appKey, String accessToken, int topsdkmode) {
        SciCfg.setUserType(USERTYPE_NOTRCSEA);
        SciLog.logApi(TAG, "login with app key and access token.");
        boolean usePasswordOauth = false;
        if(1 == topsdkmode) {
            usePasswordOauth = true;
        }
        _LoginApi.login(appKey, accessToken, usePasswordOauth);
    }

    /**
     * Decrypts the password with the given key string through SciSys.aes128cbcDecForLogin and
     * overwrites the caller's userinfo.password before the normal login path runs, so userinfo
     * must be non-null.
     */
    public static void loginWithParam(UserInfo userinfo, LoginCfg lgcfg, byte[] mEncData, String keys) {
        SciLog.logApi(TAG, "loginWithParam");
        String mpds = SciSys.aes128cbcDecForLogin(mEncData, keys);
        userinfo.password = mpds;
        login(userinfo, lgcfg);
    }

    public static void logout() {
        SciLog.logApi(TAG, "logout");
        // The login time is cleared before _LoginApi.logout runs.
        SciCfg.clrLoginTime();
        _LoginApi.logout();
    }
    
    /**
     * Translates the native server login status into this class's constants. Native 0 gives
     * STATUS_DISCONNECTED (2), 1 gives STATUS_CONNECTED (1), 2 gives STATUS_CONNECTING (3), and
     * anything else, such as 5, gives STATUS_IDLE (0).
     */
    public static int getStatus(){
        int status = SciSys.getServerLoginStatus();
        switch (status) {
        case 0:                                       
            return STATUS_DISCONNECTED;
        case 1:                                     
            return STATUS_CONNECTED;
        case 2:                                      
            return STATUS_CONNECTING;
        default:                                        
            return STATUS_IDLE;
        }
    }
    
    /**
     * Returns null when _LoginApi has no last user info; otherwise it returns that info's username
     * field, which may itself be null.
     */
    public static String getLastUserName() {
        String last_userName = null;
        UserInfo userInfo = _LoginApi.getLastUserInfo();
        if (userInfo != null) {
            last_userName = userInfo.username;
        }
        return last_userName;
    }

    /**
     * Same null rule as getLastUserName, applied to the current user info.
     */
    public static String getCurUserName() {
        String cur_userName = null;
        UserInfo userInfo = _LoginApi.getCurUserInfo();
        if (userInfo != null) {
            cur_userName = userInfo.username;
        }
        return cur_userName;
    }

    /**
     * Reads the stored encrypted user names through FileUtils, using the context captured by init,
     * and decrypts each one with SciSys.decryptData. The result keeps the stored order and any
     * duplicates.
     */
    protected static List<String> getLoginedUserList() {
        List<String> userList = new ArrayList<String>();
        List<String> encUserList = FileUtils.getLoginedUserList(mContext);
        for (String encUser : encUserList) {
            String user = SciSys.decryptData(encUser);
            userList.add(user);
        }
        return userList;
    }

    public static void cleanUserPassword(String user) {
        SciLogin.cleanUserPassword(user);
    }

    /**
     * Asks SciLogin for the count and fetches each index from 0 to count minus 1. Null entries are
     * dropped: with a count of 3 and index 1 null, the list holds two URIs. A count of zero yields
     * an empty list.
     */
    public static List<String> getAssoUri(){
        List<String> assoUriList = new ArrayList<String>();
        long assoUriListSize = SciLogin.getAssoUriSize();
        for(long i=0; i<assoUriListSize; i++){
            String assoUri = SciLogin.getAssoUri(i);
            if(null != assoUri){
                assoUriList.add(assoUri);
            }
            
        }
        return assoUriList;
    }
    
    public static UserInfo getUserInfo(String user){
        return _LoginApi.getUserInfo(user);
    }
    
    public static LoginCfg getLoginCfg(String user){
        // A null user returns null without asking _LoginApi.
        if(null == user){
            return null;
        }
        return _LoginApi.getUserLoginCfg(user);
    }
    
    /**
     * Copies only the remember-password, auto-login and verified flags into a new SciCfgLogin,
     * each as 1 for true and 0 for false; config must be non-null.
     */
    public static void setCurrentUserLoginCfg(LoginCfg config){
        SciCfgLogin cfg = new SciCfgLogin();
        cfg.remPass = config.isRememberPassword ? 1:0;
        cfg.autoLogin = config.isAutoLogin ? 1:0;
        cfg.verified  = config.isVerified ? 1:0;
        SciCfg.setSciLoginCfg(cfg);
    }
    
        public static boolean isImsConnected(){
        return _LoginApi.isImsConnected();
    }

    public static String getImsiFromSim(){
        return _LoginApi.getImsiFromSim();
    }

    public static String getMsisdnFromDm(){
        // Reads the first entry of the public user identity list from the DM tree and takes the
        // user part of that URI as the MSISDN. Both values are logged as read.
        String impu = SciCfg.getDmParam("./3GPP_IMS/RCS/Public_user_identity_List/1/Public_user_identity");
        String msisdn = SciCfg.getUriUserPart(impu);
        SciLog.logApi(TAG, "getMsisdnFromDm impu = " + impu + " msisdn = " + msisdn);
        return msisdn;
    }

    /**
     * When auto account creation is on and the SIM gives a non-empty IMSI, _LoginApi decides by
     * IMSI. Otherwise, including when the IMSI is null or empty, the answer is whether ClientApi
     * reports a changed tips version.
     */
    public static boolean isNeedGoToTips() {
        boolean flag = false;
        if(SysApi.isAutoCreateAccount()){
            String imsi = getImsiFromSim();
            boolean noImsi = (null == imsi) || TextUtils.isEmpty(imsi);
            if (false == noImsi) {
                flag = _LoginApi.isNeedGoToTips(getImsiFromSim());
            } else {
                flag = ClientApi.isTipsVersionChanged();
            }
        } else {
            flag = ClientApi.isTipsVersionChanged();
        }

        //  Tips是否显示过，更新Tips版本号
        if (flag) {
            // Whenever the result is true, the fixed tip version string is saved through ClientApi
            // before returning.
            ClientApi.saveCurTipVersion("1.2.88.12-02230000");
        }
        return flag;
    }

    /**
     * set client version info
     * 
     * @param version
     */
    public static void setClientVersion(String version) {
        _LoginApi.setClientVersion(version);
    }

    public static int acceptTermsOfService() {
        SciLog.logApi(TAG, "acceptTermsOfService: user accept the terms of service");
        return SciCfg.acceptTermsOfService();
    }

    /**
     * Stores the two info strings as self-open account info first, then sends the MSISDN to the
     * DMA with command 14 and no OTP or cookie. It returns the result of that send.
     */
    public static int startEnhancedACSRegister(String msisdn, String info1, String info2) {
        _LoginApi.setSelfOpenAccountInfo(info1, info2 );
        return _LoginApi.sendMsisdnCmdToDma(msisdn, null, 14, null);
    }

    /**
     * Uses the same send path with command 15, carrying the OTP and the cookie. The log shows
     * "***" for each secret that is non-null and null otherwise.
     */
    public static int startEnhancedACSRegisterWithOTP(String msisdn, String otp, String co ) {
        SciLog.logApi(TAG, "startEnhancedACSRegisterWithOTP OTP = " + (null == otp ? null : "***")
                + "cookie = " + (null == co ? null : "***"));
        return _LoginApi.sendMsisdnCmdToDma(msisdn, otp, 15, co);
    }

    /**
     * The plain MSISDN request uses command 7, and the MSISDN is logged in clear.
     */
    public static int StartACSRegisterRequestWithMsisdn(String msisdn) {
        SciLog.logApi(TAG, "StartACSRegisterRequestWithMsisdn Msisdn = " + msisdn);
        return _LoginApi.sendMsisdnCmdToDma(msisdn, null, 7, null);
    }

    /**
     * The OTP follow-up uses command 8 with no cookie; only the OTP is masked in the log.
     */
    public static int StartACSRegisterRequestWithOTP(String msisdn, String otp) {
        SciLog.logApi(TAG, "StartACSRegisterRequestWithOTP Msisdn = " + msisdn + " OTP = "
                + (null == otp ? null : "***"));
        return _LoginApi.sendMsisdnCmdToDma(msisdn, otp, 8, null);
    }
    
    public static int QSip_SetBaseInfo( String ip, String usrname, String password, int expire, String registrar,
            int port, String realm, String transport ){
        return SciCfg.QSipSetBaseInfo( ip, usrname, password, expire, registrar, port, realm, transport );
    }
    
    public static int StartSendConfirmResponse( int deviceType , String cause ){
        return SciCfg.sendComfirmResponse( deviceType, cause );
    }
    
    /**
     * The arrays are handed to SciCfg unchanged, and the int returned is SciCfg's result code.
     */
    public static int getConfirmRequestInfo( int[] deviceType, String[] default_ConfirmId,
            String[] siptries, String[] deadLine, String[] ransomInfo, String[] body ) {
        return SciCfg.getConfirmRequestInfo( deviceType, default_ConfirmId, 
                siptries, deadLine, ransomInfo, body);
    }

    public static int getConfirmResponseAckInfo( String[] default_ConfirmId, String[] cause, String[] siptries ){
        return SciCfg.getConfirmResponseAckInfo( default_ConfirmId, cause, siptries );
    }
    
    public static int getNotifyInfo( String[] xml, String[] complete, String[] reach ){
        return SciCfg.getNotifyInfo( xml, complete, reach );
    }
    
    public static int getSysRequestInfo( String[] type) {
        return SciCfg.getSysRequestInfo( type );
    }

    public static int setConfig( int mtype, int itype, String cfg ){
        // Logs the value as "***" when the major type is the SVN password, the app access token or
        // the upload-log password and the value is non-null. For those types a null value logs as
        // null, and every other type logs its value in clear.
        SciLog.logApi(TAG, "setConfig majorType:" + mtype + " minorType:" + itype + " value:"
                + ((CONFIG_MAJOR_TYPE_SVN_PASSWORD == mtype || CONFIG_MAJOR_APP_ACCESSTOKEN == mtype
                || CONFIG_MAJOR_TYPE_UPLOG_PDW == mtype) && null != cfg ? "***" : cfg));
        // Three major types are handled here instead of being forwarded to SciLogin, and each of
        // them makes this method return 0.
        switch (mtype) {
            case CONFIG_MAJOR_TYPE_RESTART_CONFIG_VALIDITY:
                // Only the exact string "1" enables restart validity; null, "0" or "true" all pass
                // false, and the value never reaches SciLogin.
                _LoginApi.setRestartConfigValidity("1".equals(cfg));
                break;
            case CONFIG_MAJOR_REG_MSISDN:
                // reset the cached DM version and token
                SciCfg.setDmParam("./HuaweiExt/VERS/version", "0");
                SciCfg.setDmParam("./HuaweiExt/VERS/validity", "0");
                SciCfg.setDmParam("./HuaweiExt/TOKEN/token", "");
                SciCfg.setDmParam("./HuaweiExt/TOKEN/validity", "0");
                SciLogin.setCfgValue(mtype, itype, cfg);
                break;
            case CONFIG_MAJOR_TEL_NUMBER_WITH_COUNTRY_CODE:
                // A null value leaves the flag as it was; "1" sets it true, and any other string,
                // such as "0" or "yes", sets it false.
                if (null != cfg) {
                    isSuptTelNumberWithCountryCode = cfg.equals("1");
                }
                break;
            default:
                // Every other major type goes to SciLogin with its minor type, and SciLogin's
                // result is returned as is.
                return SciLogin.setCfgValue( mtype, itype, cfg );
        }
        return 0;
    }
    
    /**
     * Reflects the last non-null setConfig value for CONFIG_MAJOR_TEL_NUMBER_WITH_COUNTRY_CODE; it
     * is false until one is set.
     */
    public static boolean getIsSuptTelNumberWithCountryCode() {
        return isSuptTelNumberWithCountryCode;
    }
    
    public static int setDmParam( int type, String value ){
        SciLog.logApi(TAG, "setDmParam type:" + type + " value:" + value);
        // Valid types run from 0 to getDMparamsLength() minus 1. A type of -1, or one equal to the
        // length, logs a message and returns 1 without touching SciCfg. A valid index is mapped to
        // its DM parameter key by getDMparamsType, and the value is logged in clear.
        if( type < 0 || type >= _LoginApi.getDMparamsLength() ){
            SciLog.logApi( TAG, "setDmParam invalid dm param type" );
            return 1;
        }
        return SciCfg.setDmParam( _LoginApi.getDMparamsType( type ), value );
    }
    
    public static String getConfig(int mtype, int itype){
        return SciLogin.getCfgValue( mtype, itype );
    }
    
    public static int setOauthInfo(String key, String value){
        return _LoginApi.setOauthInfo(key, value);
    }

    public static int setAuthExt(String ext){
        return SciLogin.setAuthExt(ext);
    }

    public static void pushRefreshRegister() {
        // Before init, or after close, the call returns silently without logging.
        if (!hasInit) {
            return;
        }

        SciLog.logApi(TAG, "pushRefreshRegister");
        _LoginApi.pushRefreshRegister();
    }

    /**
     * Writes straight to SciLogin with the default minor type, bypassing setConfig's masking and
     * switch; the port is logged in clear.
     */
    public static int setSmsPort(String port){
        SciLog.logApi(TAG, "setSmsPort SmsPort: " + port);
        return SciLogin.setCfgValue(CONFIG_MAJOR_SMS_PORT, CONFIG_MINOR_TYPE_DEFAULT, port);
    }

    /**
     * Registration and removal both go through NtyDmParmSmsReconfig;
     * unRegisterParamReconfigReceiver below is the counterpart.
     */
    public static void registerParamReconfigReceiver(Context context) {
        SciLog.logApi(TAG, "ParamReconfigReceiver is register");
        NtyDmParmSmsReconfig.registerNetCfgTriggerReceiver(context);
    }

    public static void unRegisterParamReconfigReceiver(Context context) {
        SciLog.logApi(TAG, "ParamReconfigReceiver is unRegister");
        NtyDmParmSmsReconfig.unRegisterNetCfgTriggerReceiver(context);
    }

    /**
     * The DM_ indices are declared out of numeric order. DM_APPLICATION_IM_IM_MSG_TECH below
     * supplies index 2, which makes 0 to 17 contiguous.
     */
    public static final int  DM_IM_MAXMESSAGESIZE = 0;
    public static final int  DM_IM_SUPPORTICON = 1;
    public static final int  DM_IM_GEOLOCPUSH = 3;
    public static final int  DM_IM_IMCAPALWAYSON = 4;
    public static final int  DM_IM_MODETYPE= 5;
    public static final int  DM_IM_CONFFACTORYURI= 6;
    public static final int  DM_IMSCONFERENCING_AGGREGATIONPROXY= 7;
    public static final int  DM_IM_AS_URI= 8;
    public static final int  DM_IM_RMCSIPURI= 9;
    public static final int DM_OTHER_TRANSTYPEFORPS = 10;
    public static final int DM_OTHER_TRANSTYPEFORWIFI = 11;
    public static final int DM_OTHER_TRANSTYPEFORPC = 12;
    public static final int  DM_CAPDISCOVERY_TYPE = 13;
    public static final int  DM_IMS_INTURLFMT = 14;
    public static final int  DM_IM_MAXSIZEFILETR = 15;
    public static final int DM_COMMON_RCSMODULES = 16;
    public static final int DM_COMMON_RCSFRAMEWORK = 17;
    public static final int DM_APPLICATION_IM_IM_MSG_TECH   = 2;   
    
    /**
     * Integer.MAX_VALUE serves as the minor type when none applies; setSmsPort passes it.
     */
    public static final int CONFIG_MINOR_TYPE_DEFAULT = Integer.MAX_VALUE;
    public static final int CONFIG_MAJOR_TYPE_DM_MODE = 0;
    public static final int CONFIG_MAJOR_TYPE_DM_IP = 1;
    public static final int CONFIG_MAJOR_TYPE_DM_PORT = 2;
    protected static final int CONFIG_MAJOR_TYPE_DM_ENABLE = 4;
    public static final int CONFIG_MAJOR_TYPE_IMS_IP = 3;
    public static final int CONFIG_MAJOR_TYPE_IMS_PORT = 4;
    public static final int CONFIG_MAJOR_TYPE_IMS_DOMAIN = 5;
    public static final int CONFIG_MAJOR_TYPE_IMS_REG_EXPIRES = 6;
    public static final int CONFIG_MAJOR_TYPE_RPG_IP = 7;
    public static final int CONFIG_MAJOR_TYPE_RPG_PORT = 8;
    public static final int CONFIG_MAJOR_TYPE_SVN_USER_NAME = 9;
    /**
     * setConfig masks values of this type in its log, as it does for CONFIG_MAJOR_APP_ACCESSTOKEN
     * and CONFIG_MAJOR_TYPE_UPLOG_PDW.
     */
    public static final int CONFIG_MAJOR_TYPE_SVN_PASSWORD = 10;
    public static final int CONFIG_MAJOR_TYPE_SVN_COUNT = 11;
    public static final int CONFIG_MAJOR_TYPE_SVN_IP = 12;
    public static final int CONFIG_MAJOR_TYPE_SVN_PORT = 13;
    public static final int CONFIG_MAJOR_TYPE_NICK_NAME = 14;
    public static final int CONFIG_MAJOR_TYPE_USER_AGETN = 16;
    public static final int CONFIG_MAJOR_TYPE_TPT_TYPE = 17;
    public static final int CONFIG_MAJOR_TYPE_DM_HTTP_PORT = 18;
    public static final int CONFIG_MAJOR_TYPE_DM_HTTPS_PORT = 19;
    public static final int CONFIG_MAJOR_TYPE_DM_SDK_VERSION = 20;
    public static final int CONFIG_MAJOR_TYPE_RCS_MODULE = 24;
    public static final int CONFIG_MAJOR_TYPE_NETWORK_TYPE = 30;
    public static final int CONFIG_MAJOR_ACCESS_TYPE = 31;
    public static final int CONFIG_MAJOR_TYPE_USERIDPOLICY = 34;
    public static final int CONFIG_MAJOR_TYPE_REGCAP = 39;
    public static final int CONFIG_MAJOR_TYPE_IMS_SUPPORT_SYNC_AKA  = 55;

    public static final int CONFIG_MAJOR_TYPE_SPARE_DM_IP = 91;    // 主备DMA
    public static final int CONFIG_MAJOR_TYPE_SPARE_DM_PORT = 92;

    public static final int  CONFIG_MAJOR_IPV6_SCENE = 94;

    public static final int  CONFIG_MAJOR_UI_SELFOPEN_MCC = 100;
    public static final int  CONFIG_MAJOR_UI_SELFOPEN_MNC = 101;

    public static final int CONFIG_MAJOR_CELL_ID = 32;
    public static final int CONFIG_MAJOR_IMEI = 33;
    public static final int CONFIG_MAJOR_APP_KEY = 21;
    public static final int CONFIG_MAJOR_APP_ACCESSTOKEN = 22;
    public static final int CONFIG_MAJOR_APP_UID = 56;
    public static final int CONFIG_MAJOR_APP_PASSID = 57;
    public static final int CONFIG_MAJOR_APP_ARTIFACT = 58;
    public static final int CONFIG_MAJOR_MAC_ADDR = 59;
    /**
     * Handled entirely inside setConfig and stored in isSuptTelNumberWithCountryCode, so SciLogin
     * never sees it. The value also lies above every other major type declared here.
     */
    public static final int CONFIG_MAJOR_TEL_NUMBER_WITH_COUNTRY_CODE = 400;
    

    public static final String VALUE_MAJOR_TYPE_UPLOG_AUTH_TYPE_DEFAULT = "0";
    public static final String VALUE_MAJOR_TYPE_UPLOG_AUTH_TYPE_TOKEN   = "1";
    
    public static final String VALUE_MAJOR_TYPE_USER_POLICY_DFT   = "0";
    public static final String VALUE_MAJOR_TYPE_USER_POLICY_FIRST = "1";
    public static final String VALUE_MAJOR_TYPE_USER_POLICY_SIP   = "2";
    public static final String VALUE_MAJOR_TYPE_USER_POLICY_TEL   = "3";
    public static final String VALUE_MAJOR_TYPE_USER_POLICY_LIST = "5";
    
    public static final String DEFAULT_DM_VERSION = "V1.2.88.21-02230000";
    
    public static final String VALUE_MAJOR_TYPE_TPT_TCP = "1";
    public static final String VALUE_MAJOR_TYPE_TPT_TLS = "2";
    public static final String VALUE_MAJOR_TYPE_TPT_SVN = "3";
    public static final String VALUE_MAJOR_TYPE_TPT_AUTO = "4";
    public static final String VALUE_MAJOR_TYPE_TPT_TSC = "5";
    public static final String VALUE_MAJOR_TYPE_TPT_NAT_UDP = "6";
    public static final String VALUE_MAJOR_TYPE_TPT_NAT_TCP = "7";
    public static final String VALUE_MAJOR_TYPE_TPT_NAT_TLS = "8";
    public static final String VALUE_MAJOR_TYPE_TPT_AUTONAT_UDP = "20";
    public static final String VALUE_MAJOR_TYPE_TPT_AUTONAT_TCP = "21";
    public static final String VALUE_MAJOR_TYPE_TPT_AUTONAT_TLS = "22";
    public static final String VALUE_MAJOR_TYPE_TPT_AUTOSVN_UDP = "30";
    public static final String VALUE_MAJOR_TYPE_TPT_AUTOSVN_TCP = "31";
    public static final String VALUE_MAJOR_TYPE_TPT_AUTOSVN_TLS = "32";
    public static final String VALUE_MAJOR_TYPE_TPT_AUTOTSC_UDP = "40";
    public static final String VALUE_MAJOR_TYPE_TPT_AUTOTSC_TCP = "41";
    public static final String VALUE_MAJOR_TYPE_TPT_AUTOTSC_TLS = "42";
    public static final String VALUE_MAJOR_TYPE_REGCAP_SMSIP = "5";
    
    public static final String VALUE_MAJOR_TYPE_SUPPORT_SYNC_AKA = "1";
    public static final String VALUE_MAJOR_TYPE_NOT_SUPPORT_SYNC_AKA = "0";
    
    public static final String VALUE_MAJOR_TYPE_ACCESS_TYPE_3GPP_GERAN = "5";
    public static final String VALUE_MAJOR_TYPE_ACCESS_TYPE_3GPP_UTRAN_FDD = "6";
    public static final String VALUE_MAJOR_TYPE_ACCESS_TYPE_3GPP_UTRAN_TDD = "7";
    public static final String VALUE_MAJOR_TYPE_ACCESS_TYPE_3GPP_EUTRAN_FDD = "21";
    public static final String VALUE_MAJOR_TYPE_ACCESS_TYPE_3GPP_EUTRAN_TDD = "22";
    public static final String VALUE_MAJOR_TYPE_ACCESS_TYPE_3GPP_WLAN = "25";
    public static final String VALUE_MAJOR_TYPE_ACCESS_TYPE_802_11 = "24";
    public static final String VALUE_MAJOR_TYPE_ACCESS_TYPE_802_11A = "1";
    public static final String VALUE_MAJOR_TYPE_ACCESS_TYPE_802_11B = "2";
    public static final String VALUE_MAJOR_TYPE_ACCESS_TYPE_802_11G = "3";
    public static final String VALUE_MAJOR_TYPE_ACCESS_TYPE_802_11N = "4";

    public static final String VALUE_MAJOR_TYPE_NETWORK_NOT_SUPPORT_VOLTE = "0";
    public static final String VALUE_MAJOR_TYPE_NETWORK_SUPPORT_VOLTE_IPSEC = "1";
    public static final String VALUE_MAJOR_TYPE_NETWORK_SUPPORT_VOLTE_NOT_IPSEC = "2";

    public static final int CONFIG_MAJOR_TYPE_DM_BACK_UP_PROFILE = 81;

    public static final int CONFIG_MAJOR_TYPE_UPLOG_AUTH_TYPE = 87;
    public static final int CONFIG_MAJOR_TYPE_UPLOG_NAME      = 98;
    /**
     * When the value is non-null, setConfig logs it as "***".
     */
    public static final int CONFIG_MAJOR_TYPE_UPLOG_PDW       = 99;

    public static final int  CONFIG_MAJOR_TYPE_DISPLAY_NAME = 69;

    public static final int  MSISDN_FOR_AUTO_RELOGIN = 89;

    public static final int CONFIG_MAJOR_TYPE_NO_HTTP_RESEND = 96;

    public static final int CONFIG_MAJOR_TYPE_USE_IPV6 = 93;
    public static final int CONFIG_MAJOR_TYPE_SUPPORT_SRV_A = 95;

    public static final int CONFIG_MAJOR_MAX_RELOGIN_TIMER_LEN = 78;

    public static final int CONFIG_MAJOR_MAJOR_TCP_DISCONNECT = 88;

    public static final int CONFIG_MAJOR_SIP_SIGNAL_WITH_AUTH = 82;             // auth
    public static final int CONFIG_MAJOR_SIP_REGISTER_WITH_AUTH = 84;
    public static final int CONFIG_MAJOR_SIP_TPT_RETRY_MAX_TIMES  = 77;
    public static final int CONFIG_MAJOR_BASE_ALL_FAIL_RELOGIN_TIMER_LEN  = 79;
    public static final int CONFIG_MAJOR_BASE_NOT_ALL_FAIL_RELOGIN_TIMER_LEN  = 80;
    public static final int CONFIG_MAJOR_CHECK_SERVER_CERT = 62;
    public static final int CONFIG_MAJOR_SUPPORT_INTER_FLOW = 64;
    public static final int CONFIG_MAJOR_CLIENT_VENDOR = 65;
    public static final int CONFIG_MAJOR_CLIENT_VERSION = 66;
    public static final int CONFIG_MAJOR_MULTI_DEV = 72;
    public static final int CONFIG_MAJOR_GSMA_HDR_CHECK = 73;
    /**
     * Setting this through setConfig first resets four DM entries and then returns 0, whatever
     * SciLogin reports.
     */
    public static final int CONFIG_MAJOR_REG_MSISDN = 74;
    public static final int CONFIG_MAJOR_NAT_KEEP_ALIVE    = 75;
    /**
     * setSmsPort writes this type directly with CONFIG_MINOR_TYPE_DEFAULT.
     */
    public static final int CONFIG_MAJOR_SMS_PORT = 67;
    public static final int CONFIG_MAJOR_UI_SMS_PARSE_ENABLE = 68;
    /**
     * setConfig converts the value to a boolean for _LoginApi and does not forward it to SciLogin.
     */
    public static final int CONFIG_MAJOR_TYPE_RESTART_CONFIG_VALIDITY = 70;

    public static final int CONFIG_MAJOR_TYPE_KEEP_ALIVE_RSP_TIMER_LEN = 76;

    // IMPI格式
    public static final int CONFIG_MAJOR_TYPE_IMPI_FORMAT     = 83;

    public static final int CONFIG_MAJOR_TYPE_SUPPORT_BARCYCLE = 85;
	
    public static final int CONFIG_MAJOR_TYPE_BIND_ANY_IP     = 90;
}
