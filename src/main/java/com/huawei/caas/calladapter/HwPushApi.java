package com.huawei.caas.calladapter;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.rcs.hwpush.HWPush;

import com.huawei.hilink.common.log.LogUtil;

/**
 * Static facade over HWPush. Failed argument checks return RESULT_FAIL (1) without calling HWPush.
 * Otherwise HWPush's own code is returned as is.
 */
public class HwPushApi {
    public static final String EVENT_PUSH_RESULT = "com.huawei.rcs.hwpush.PUSH_RESULT";
    public static final String PARAM_PUSH_FLAG = "push_flag";
    public static final String PARAM_PUSH_RESULTCODE = "push_result_code";
 
    public static final String OS_TYPE_ANDROID = "Android_Huawei";
    public static final String PUSH_LANGUAGE_CN = "zh_CN";
    /**
     * Passed unchanged as the last argument of every register call.
     */
    private static final int PUSH_EXPIRED_DEFAULT_TIME = 60;
 
    private static final String TAG = "HwPushApi";
 
    private static final int RESULT_SUCCESS = 0;
    private static final int RESULT_FAIL = 1;
 
    private HwPushApi() {
    }
 
    /**
     * init.
     *
     * @param context context
     * @return init return success or fail
     */
    public static final int init(Context context) {
        LogUtil.i(TAG, "init");
        if (context == null) {
             return RESULT_FAIL;
        }
        return HWPush.init(context);
    }
 
    /**
     * register.
     *
     * @param appId appId
     * @param appToken appToken
     * @param belongId belongId
     * @param account account
     * @return register return success or fail
     */
    public static final int register(String appId, String appToken,
                                            String belongId, int account) {
        LogUtil.i(TAG, "HwPushApi register");
        // appId, appToken and belongId must be non-empty. The int account is passed through
        // unchecked. OS type and language are fixed to OS_TYPE_ANDROID and PUSH_LANGUAGE_CN.
        if ((TextUtils.isEmpty(appId))
            || (TextUtils.isEmpty(appToken))
            || (TextUtils.isEmpty(belongId))) {
            return RESULT_FAIL;
        }
        return HWPush.register(appId, appToken, belongId, OS_TYPE_ANDROID,
                    PUSH_LANGUAGE_CN, account, PUSH_EXPIRED_DEFAULT_TIME);
    }
 
    /**
     * unRegister.
     *
     * @param appId appId
     * @param appToken appToken
     * @param belongId belongId
     * @param account account
     * @return unRegister return success or fail
     */
    public static final int unRegister(String appId, String appToken,
                                            String belongId, String account) {
        LogUtil.i(TAG, "unRegister");
        // Unlike register, account is a string here and must also be non-empty.
        boolean isEmpty = TextUtils.isEmpty(appId) || TextUtils.isEmpty(appToken);
        boolean isOther = TextUtils.isEmpty(belongId) || TextUtils.isEmpty(account);
        return (isEmpty || isOther) ? RESULT_FAIL : HWPush.unRegister(appId, appToken, belongId, account);
    }
}
