/*
 * Publishes app authentication events as local broadcasts. init stores the LocalBroadcastManager
 * and starts CaaSCallManager; it must run first, because every sender calls the static manager
 * with no null check. Each of the four senders builds an intent for one action string and fills
 * extras under the shared PARAM_ keys, so receivers read the same key names across actions. The
 * AUTH_TYPE_ values travel in the auth_type extra.
 */
package com.huawei.rcs.caassys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.service.call.CaaSCallManager;

public class AuthApi {
    private static String TAG ="AuthApi";
    /**
     * Values 0 to 3, sent in the PARAM_APP_AUTHTYPE extra by setAuthResult and
     * sendGainAuthBroadCast.
     */
    public final static int AUTH_TYPE_LOGIN          = 0X0;  /** 登陆鉴权*/
    public final static int AUTH_TYPE_CALL           = 0X1;  /** 呼叫鉴权*/
    public final static int AUTH_TYPE_ACCPET         = 0X2;  /** 接听鉴权*/
    public final static int AUTH_TYPE_INVITATION     = 0X3;  /** 邀请鉴权*/

    /**
     * Action strings matched by receivers; each sender below uses exactly one of them.
     */
    public final static String BROADCAST_APPLICATION_GAIN_AUTH       = "com.huawei.rcs.auth.BROADCAST_APPLICATION_AUTH";     /** 获取鉴权信息*/
    public final static String BROADCAST_APPLICATION_AUTH_RESULT     = "com.huawei.rcs.call.BROADCAST_APPLICATION_AUTH_RESULT";  /** 第三方返回鉴权结果*/
    public final static String BROADCAST_APPLICATION_WAKE_UP         = "com.huawei.rcs.call.BROADCAST_APPLICATION_WAKE_UP"; 
    public final static String BROADCAST_APPLICATION_BUSINESS_AUTH   = "com.huawei.rcs.call.BROADCAST_APPLICATION_BUSINESS"; /** 业务鉴权回调*/


    /**
     * Extra keys shared by all senders; auth_type also carries the business type in
     * sendBusinessAuthBroadCast.
     */
    public final static String PARAM_APP_NAME            = "app_name";
    public final static String PARAM_APP_USERID          = "app_userid";
    public final static String PARAM_APP_KEY             = "app_key";
    public final static String PARAM_APP_BUNDLE          = "app_bundle";
    public final static String PARAM_APP_PACKAGENAME     = "app_packagename";
    public final static String PARAM_APP_AUTHTYPE        = "auth_type";
    
    public final static String PARAM_SESSION_ID          = "session_id";	
    public final static String PARAM_CALL_TYPE        	= "call_type";	
    public final static String PARAM_CALL_IS_CONF        = "is_conf";	
    public static final String PARAM_CALL_NUMBER         = "call_number";
    public static final String PARAM_INVITE_NUMBER       = "invite_number";
    public final static String PARAM_AUTH_RESULT         = "auth_result";
    //本地微广播(RCS和VoIP完全分离时将直接发VoIP)
    private static LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Call this once before any sender; repeated calls simply replace the stored manager.
     */
    public static void init(Context context){

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
        CaaSCallManager.instance().init(context);

    }
    

    /**
     * The session id is stored as a long extra, and an empty Bundle is still attached under
     * app_bundle, so receivers always find one.
     */
    public static void sendWakeUpBroadCast(long lSessionID,String strCallNumber,String strAppKey){
    	
    	Bundle bundle = new Bundle();
    	Intent i = new Intent(BROADCAST_APPLICATION_WAKE_UP);
   	    i.putExtra(PARAM_SESSION_ID, lSessionID);
   	    i.putExtra(PARAM_INVITE_NUMBER, strCallNumber);
    	i.putExtra(PARAM_APP_KEY,strAppKey);
    	i.putExtra(PARAM_APP_BUNDLE,bundle);
    	mLocalBroadcastManager.sendBroadcast(i);
    }

    /**
     * Reports the outcome of an authentication step; iAuthType should be one of the AUTH_TYPE_
     * values so receivers can tell which step it answers.
     */
    public static void setAuthResult(boolean bAuthResult,int iAuthType,String strAppKey,Bundle bundle){
    	
    	LogApi.d(TAG, "setAuthResult authResult="+bAuthResult+",authType = "+iAuthType);
    	Intent i = new Intent(BROADCAST_APPLICATION_AUTH_RESULT);
    	i.putExtra(PARAM_AUTH_RESULT,bAuthResult);
    	i.putExtra(PARAM_APP_AUTHTYPE,iAuthType);// 鉴权类型 login ,call ,accept 
    	i.putExtra(PARAM_APP_KEY,strAppKey);//应用标识
    	i.putExtra(PARAM_APP_BUNDLE,bundle);//其他参数
    	mLocalBroadcastManager.sendBroadcast(i);
    	
        
    }

    /**
     * Asks for authentication data. Unlike the other senders, it also sends the application name
     * and package name.
     */
    public static void sendGainAuthBroadCast(String strAppName, String strUserID, String strAppKey,String appPackageName,int authType,Bundle bundle){
        Intent i = new Intent(BROADCAST_APPLICATION_GAIN_AUTH);
        i.putExtra(PARAM_APP_AUTHTYPE,authType); //鉴权类型login ,call, accept
        i.putExtra(PARAM_APP_NAME, 		strAppName);//应用名称
        i.putExtra(PARAM_APP_USERID, 	strUserID);//应用登录人
        i.putExtra(PARAM_APP_KEY, 		strAppKey);//应用标识
        i.putExtra(PARAM_APP_PACKAGENAME, appPackageName);
        i.putExtra(PARAM_APP_BUNDLE, 	bundle);//其他参数

        mLocalBroadcastManager.sendBroadcast(i);
    }

    /**
     * businessType is sent under the same auth_type key as the authentication types, so receivers
     * of this action read it with PARAM_APP_AUTHTYPE.
     */
    public static void sendBusinessAuthBroadCast(String strUserID, String strAppKey,int businessType,Bundle bundle){

        Intent i = new Intent(BROADCAST_APPLICATION_BUSINESS_AUTH);
        i.putExtra(PARAM_APP_AUTHTYPE,businessType); //鉴权类型login ,call
        i.putExtra(PARAM_APP_USERID, 	strUserID);//应用登录人
        i.putExtra(PARAM_APP_KEY, 		strAppKey);//应用标识
        i.putExtra(PARAM_APP_BUNDLE, 	bundle);//其他参数

        mLocalBroadcastManager.sendBroadcast(i);
    }


}
