/*
 * Bridges HUAWEI ID login and HUAWEI payment to React Native under the module name "HMSForRN".
 * Most methods delegate to the shared HmsLoginManager singleton, and results go back through it,
 * by handleLoginResult codes or by sendPayResult, since every method returns void.
 * radioBookPayOrder stores the JS promise on the manager and parses the order from the map's
 * "result" string. It then starts either a withholding-plan signup or a one-off payment, each
 * finished by the manager's PayResultCallback. The other methods start login, report login state,
 * open account settings or call DnsHelper.
 */
package com.huawei.hilink.rnbridge.bridge;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.huawei.hilink.common.json.JsonUtil;
import com.huawei.hilink.rnbridge.bridge.utils.DnsHelper;
import com.huawei.hilink.rnbridge.common.LoginData;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.entity.pay.WithholdRequest;
import com.huawei.hms.support.api.pay.HuaweiPay;
import com.huawei.hms.support.api.pay.PayResult;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppLogger;
import app.core.HmsLoginManager;
import app.core.ReactJsonConverter;

/**
 * 华为帐号登录、支付等相关功能
 *
 */
public class HmsForReactNative extends ReactContextBaseJavaModule {


    private static final String REACT_NATIVE_CLASS_NAME = "HMSForRN";

    /**
     * Value given to LoginData.setCount for each login started from JS.
     */
    private static final int LOGIN_COUNT = 5;

    /**
     * Request code passed with the account-settings launch in showPersonalView.
     */
    private static final int REQUEST_CODE_FOR_HW_ID_EDIT = 1000;
    /**
     * 构造函数
     *
     * @param context RN上下文
     */
    public HmsForReactNative(ReactApplicationContext context) {
        super(context);
    }

    @ReactMethod
    public void pushHmsLoginViewController() {
        LoginData loginData = new LoginData();
        loginData.setCount(LOGIN_COUNT);
        // getCurrentActivity can return null; here it is passed on without a check, unlike in
        // isHmsLogin.
        HmsLoginManager.getInstance().loginWithActivity(loginData, getCurrentActivity());
    }

    /**
     * 启动华为支付或开通自动扣款
     *
     * @param response RN传入的支付信息，含result字段
     * @param promise callback
     */
    @ReactMethod
    public void radioBookPayOrder(ReadableMap response, Promise promise) {
        HmsLoginManager hmsLoginManager = HmsLoginManager.getInstance();

        // With no promise the failure is still reported through sendPayResult with code 30001, and
        // the stored promise is left as it was.
        if (promise == null) {
            AppLogger.warnLog(HmsLoginManager.TAG, "promise == null");
            hmsLoginManager.sendPayResult(30001, "promise == null");
            return;
        }
        // Stored on the shared manager before the response is checked, replacing any promise from
        // an earlier call.
        hmsLoginManager.radioBookOrderPromise = promise;
        if (response == null) {
            //响应结果为空
            hmsLoginManager.sendPayResult(30001, "response is null");
            AppLogger.warnLog(HmsLoginManager.TAG, "response is null");

        } else {
            try {
                //将RN支付信息转换成JsonObject对象
                JSONObject payInfoStr = ReactJsonConverter.toJsonObject(response);
                // The field holds the order as a JSON string that JsonUtil maps onto PayInfo;
                // getString throws JSONException when "result" is missing, which lands in the
                // catch below.
                PayInfo payInfo = JsonUtil.fromJson(payInfoStr.getString("result"), PayInfo.class);
                //支付信息为空返回
                if (payInfo == null) {
                    AppLogger.warnLog(HmsLoginManager.TAG, "The payInfo is null");
                    hmsLoginManager.sendPayResult(30001, "The payInfo is null");
                    return;
                }
                //华为开通自动扣款
                if (TextUtils.equals(payInfo.getTradeType(), "toSign")) {
                    AppLogger.infoLog(HmsLoginManager.TAG, "payWithholdingPlan");
                    WithholdRequest req = HmsLoginManager.buildWithholdRequest(payInfo);
                    PendingResult<PayResult> withholdResult;
                    // The request goes through the manager's apiClient. A null PendingResult
                    // leaves nothing to attach a callback to, so it is reported as a failure with
                    // 30001.
                    withholdResult = HuaweiPay.HuaweiPayApi.addWithholdingPlan(hmsLoginManager.apiClient, req);
                    if (withholdResult != null) {
                        withholdResult.setResultCallback(hmsLoginManager.new PayResultCallback());
                    } else {
                        AppLogger.warnLog(HmsLoginManager.TAG, "payWithholdingPlan result is null");
                        hmsLoginManager.sendPayResult(30001, "payWithholdingPlan result is null");
                    }
                } else {
                    //购买
                    PayReq payReq = HmsLoginManager.buildPayReq(payInfo);
                    PendingResult<PayResult> payResult;
                    payResult = HuaweiPay.HuaweiPayApi.pay(hmsLoginManager.apiClient, payReq);
                    if (payResult != null) {
                        payResult.setResultCallback(hmsLoginManager.new PayResultCallback());
                    } else {
                        AppLogger.warnLog(HmsLoginManager.TAG, "支付结果 payResult is null");
                        hmsLoginManager.sendPayResult(30001, "支付结果 payResult is null");
                    }
                }

            } catch (JSONException e) {
                AppLogger.errorLog(HmsLoginManager.TAG, "parse fail");
                hmsLoginManager.sendPayResult(30001, "传入创建有声订单的json格式化失败");
            }
        }
    }


    @ReactMethod
    public void isHmsLogin() {
        HmsLoginManager mHmsLoginManager = HmsLoginManager.getInstance();
        Activity activity = getCurrentActivity();
        // Without an activity nothing at all is reported to JS, unlike the two state codes below.
        if (activity == null) {
            AppLogger.warnLog(HmsLoginManager.TAG, "activity is null");
            return;
        }
        // The logged-in state is reported as "30003" and the logged-out state as "30004", both
        // through handleLoginResult.
        if (HmsLoginManager.isLoggedIn(activity)) {
            mHmsLoginManager.handleLoginResult("30003");
        } else {
            mHmsLoginManager.handleLoginResult("30004");
        }
    }

    /**
     * 跳转帐号管理页面
     */
    @ReactMethod
    public void showPersonalView() {
        HmsLoginManager mHmsLoginManager = HmsLoginManager.getInstance();
        Activity activity = getCurrentActivity();
        // activity may be null and is forwarded unchecked.
        mHmsLoginManager.startAccountSettings(activity, REQUEST_CODE_FOR_HW_ID_EDIT);
    }

    /**
     * 尝试使用DNS服务
     */
    @ReactMethod
    public void tryDnsService() {
        DnsHelper.tryDnsService();
    }

    /**
     * 获取被RN层调用的类名
     *
     * @return 被调用的类名
     */
    @Override
    public String getName() {
        return REACT_NATIVE_CLASS_NAME;
    }
}
