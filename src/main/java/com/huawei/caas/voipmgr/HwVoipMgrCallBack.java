/*
 * Handles response messages from usp. It logs each message, reports its codes and faults through
 * RestfulCallbackHub, and then dispatches the response to the client given by the destination
 * resource id. For message ids 13, 16, 22 and 34, it first parses the JSON body and saves tokens
 * or configuration into shared preferences. On success the token ids 13, 16 and 22 are dispatched
 * with a null body, so the token JSON stays here, while other ids pass the body through. Tokens
 * are stored encrypted through CaasCipherManager, and expiry moments are stored one hour before
 * the server's deadline.
 */
package com.huawei.caas.voipmgr;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.caas.voipmgr.common.ComTokenEntity;
import com.huawei.caas.voipmgr.common.ConfigSetEntity;
import com.huawei.caas.voipmgr.common.RcsComTokenEntity;
import com.huawei.caas.voipmgr.common.RtnTokenEntity;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Locale;

import app.core.CaasCipherManager;
import app.core.CaasEngine;
import app.core.GsonUtils;
import app.core.RestfulCallbackHub;
import app.core.RestfulResponse;
import app.core.SdkPreferenceHelper;

/**
 * Implement UspSysCb, receive message callback from usp and dispatch it by destination resource id.
 */
public class HwVoipMgrCallBack implements UspSysCb {
    private static final String LOG_TAG = "HwVoipMgrCallBack";

    /**
     * Subtracted from every computed expiry in this class, so a token is treated as expired an
     * hour early.
     */
    private static final long EXPIRE_ADVANCE_TIME = 3600 * 1000; // 1 hour to milliseconds

    /**
     * Converts between the server's lifetimes in seconds and Calendar time in milliseconds.
     */
    private static final long ONE_SECOND_INMILLIS = 1000;

    /**
     * receive message from usp
     *
     * @param message the callback param from usp
     * @return result
     */
    @Override
    public int onRecvMsg(UspMessage message) {
        // A null message returns 1 without touching the hub. Every other path returns whatever
        // dispatchResponse returns.
        if (message == null) {
            UspLog.e(LOG_TAG, "received message is null");
            return 1;
        }
        // Field 1 defaults to -1 when absent, so a missing response code fails the later rspCode
        // != 0 checks. Field 0 defaults to 0, which those checks accept.
        int rspCode = message.getUint(1, -1);
        String content = message.getString(2);
        int errorCode = message.getUint(0, 0);
        String body = message.getString(3);

        final int clientId = message.getDstResId();
        final int rspId = message.getMsg();
        UspLog.i(LOG_TAG, "recMsg[" + message.getMsg() + "] rspCode :" + rspCode + ", stateCode :" + errorCode);

        // These hub calls run for every non-null message before any id-specific handling. Codes
        // and faults are therefore reported even when a handler below gives up early.
        RestfulCallbackHub.processResponseCode(clientId, message.getSrcPid(), rspId, errorCode);

        RestfulCallbackHub.processReportFault(clientId, rspCode, errorCode, content, body);
        // The handler runs before dispatch, so the token is already saved when the client sees the
        // response. The body is withheld by passing null.
        if (message.getMsg() == 13) {
            onGetComToken(rspCode, errorCode, body);
            return RestfulCallbackHub.dispatchResponse(clientId, rspCode, errorCode, null);
        }

        if (message.getMsg() == 16) {
            onGetRtnToken(rspCode, errorCode, body);
            return RestfulCallbackHub.dispatchResponse(clientId, rspCode, errorCode, null);
        }

        if (message.getMsg() == 22) {
            // On a failing error code the body is dispatched so the client can read the error
            // payload, and onGetRcsComToken is skipped.
            if (!RestfulCallbackHub.isSuccessCode(errorCode) && errorCode != 0) {
                UspLog.e(LOG_TAG,  "onGetRcsComToken failure, errorCode:" + errorCode);
                return RestfulCallbackHub.dispatchResponse(clientId, rspCode, errorCode, body);
            }
            onGetRcsComToken(rspCode, errorCode, body);
            return RestfulCallbackHub.dispatchResponse(clientId, rspCode, errorCode, null);
        }

        // The config handler's outcome does not change dispatch: the body goes through just as for
        // any id not listed above.
        if (message.getMsg() == 34) {
            onGetConfigInfo(rspCode, errorCode, body);
        }
        return RestfulCallbackHub.dispatchResponse(clientId, rspCode, errorCode, body);
    }

    /**
     * Checks run in order: the error code must be a success code or exactly 0, the response code
     * must be 0, and the body must not be oversized. For example, errorCode 0 with an absent
     * rspCode (-1) returns false at the second check.
     */
    private static boolean isGetTokenRspSuccessful(int rspCode, int errorCode, String body) {
        if (!RestfulCallbackHub.isSuccessCode(errorCode)
                && errorCode != 0) {
            UspLog.e(LOG_TAG, "checkGetTokenRsp failure, errorCode:" + errorCode);
            return false;
        }

        if (rspCode != 0) {
            UspLog.e(LOG_TAG, "checkGetTokenRsp failure, rspCode:" + rspCode);
            return false;
        }
        if (RestfulCallbackHub.isOversized(body)){
            UspLog.w(LOG_TAG, "checkGetTokenRsp - response data exceed max");
            return false;
        }

        return true;
    }

    /**
     * Parses in two steps: the body becomes a RestfulResponse, and its data field is re-serialised
     * to JSON and read as ComTokenEntity. That one response carries both the com token and the rtn
     * values, so both save methods are called.
     */
    private static void onGetComToken(int rspCode, int errorCode, String body) {
        UspLog.i(LOG_TAG, "onGetComToken");
        if (!isGetTokenRspSuccessful(rspCode, errorCode, body)) {
            UspLog.e(LOG_TAG, "onGetComToken failed");
            return;
        }
        RestfulResponse response = GsonUtils.fromJson(body, RestfulResponse.class);
        if (response == null) {
            UspLog.e(LOG_TAG, "onGetComToken - response is null.");
            return;
        }
        ComTokenEntity comTokenEntity =
            GsonUtils.fromJson(GsonUtils.toJson(response.data), ComTokenEntity.class);
        if (comTokenEntity == null) {
            UspLog.e(LOG_TAG, "onGetComToken - comTokenEntity is null");
            return;
        }
        saveComToken(comTokenEntity.getComToken(), comTokenEntity.getComTokenExpires());
        saveAppIdAndRtnToken(comTokenEntity.getRtnAppKey(), comTokenEntity.getRtnToken(), comTokenEntity.getRtnTokenExpires());
    }

    /**
     * Applies the same three checks as isGetTokenRspSuccessful, written inline with formatted
     * logs. Only the com token is saved, and it goes under the rcs keys.
     */
    private static void onGetRcsComToken(int rspCode, int errorCode, String body) {
        UspLog.i(LOG_TAG, "onGetRcsComToken");
        if (!RestfulCallbackHub.isSuccessCode(errorCode) && errorCode != 0) {
            UspLog.e(LOG_TAG,
                String.format(Locale.ROOT, "onGetRcsComToken failure, errorCode: %d", errorCode));
            return;
        }

        if (rspCode != 0) {
            UspLog.e(LOG_TAG,
                String.format(Locale.ROOT, "onGetRcsComToken failure, rspCode: %d", rspCode));
            return;
        }
        if (RestfulCallbackHub.isOversized(body)){
            UspLog.w(LOG_TAG, "onGetRcsComToken - response data exceed max");
            return;
        }
        RestfulResponse response = GsonUtils.fromJson(body, RestfulResponse.class);
        if (response == null) {
            UspLog.e(LOG_TAG, "onGetRcsComToken - response is null.");
            return;
        }
        RcsComTokenEntity comTokenEntity = GsonUtils.fromJson(GsonUtils.toJson(response.data),
            RcsComTokenEntity.class);
        if (comTokenEntity == null) {
            UspLog.e(LOG_TAG, "onGetRcsComToken - comTokenEntity is null");
            return;
        }
        saveRcsComToken(comTokenEntity.getComToken(), comTokenEntity.getComTokenExpires());
    }

    /**
     * Uses the same two-step parse as onGetComToken but saves only the app key and rtn values.
     */
    private static void onGetRtnToken(int rspCode, int errorCode, String body) {
        UspLog.i(LOG_TAG, "onGetRtnToken");
        if (!isGetTokenRspSuccessful(rspCode, errorCode, body)) {
            UspLog.e(LOG_TAG, "onGetRtnToken failed");
            return;
        }
        RestfulResponse response = GsonUtils.fromJson(body, RestfulResponse.class);
        if (response == null) {
            UspLog.e(LOG_TAG, "onGetRtnToken - response is null.");
            return;
        }
        RtnTokenEntity rtnTokenEntity =
                GsonUtils.fromJson(GsonUtils.toJson(response.data), RtnTokenEntity.class);
        if (rtnTokenEntity == null) {
            UspLog.e(LOG_TAG, "onGetRtnToken - RtnTokenEntity is null");
            return;
        }
        saveAppIdAndRtnToken(rtnTokenEntity.getRtnAppKey(), rtnTokenEntity.getRtnToken(), rtnTokenEntity.getRtnTokenExpires());
    }

    /**
     * Rejects an empty token or a lifetime of zero or less. Otherwise it puts the plain token and
     * lifetime into a UspCfg for the engine instance. It then stores the encrypted token and an
     * absolute expiry in milliseconds.
     */
    private static void saveComToken(String comToken, long expires) {
        if (TextUtils.isEmpty(comToken) || expires <= 0) {
            UspLog.e(LOG_TAG, "comtoken is invalid, return.");
            return;
        }
        UspCfg usc = new UspCfg(CaasEngine.getInstanceId(), 16);
        usc.setString(28, comToken);
        usc.setUint(29, (int)expires);

        Context context = CaasEngine.getAppContext();
        String comEncryptToken = CaasCipherManager.encryptText(comToken);
        // An empty cipher result is only logged. The empty value is still written below and
        // replaces the stored token.
        if (TextUtils.isEmpty(comEncryptToken)) {
            UspLog.w("sdk_preference", "clear com token!!!");
        }
        if (context != null) {
            SdkPreferenceHelper.getPreferences(context, "sdk_preference")
                .edit()
                .putString("communication_token", comEncryptToken)
                .commit();
        }

        // Worked example: now = T ms and expires = 7200 s give T + 7,200,000 − 3,600,000 = T +
        // 3,600,000 ms. A lifetime of 3600 s or less yields an expiry at or before now.
        long temp = Calendar.getInstance().getTimeInMillis() + expires * ONE_SECOND_INMILLIS
                - EXPIRE_ADVANCE_TIME;
        Context appContext = CaasEngine.getAppContext();
        if (appContext != null) {
            SdkPreferenceHelper.getPreferences(appContext, "sdk_preference")
                .edit()
                .putLong("communication_token_exp", temp)
                .commit();
        }
    }

    /**
     * Mirrors saveComToken with different UspCfg keys and a separate preference file. The expiry
     * is handed to saveRcsTokenExpiry along with the context, even when that context is null.
     */
    private static void saveRcsComToken(String comToken, long expires) {
        UspLog.e(LOG_TAG, "saveRcsComToken");
        if (TextUtils.isEmpty(comToken) || expires <= 0) {
            UspLog.e(LOG_TAG, "comtoken is invalid, return.");
            return;
        }
        UspCfg usc = new UspCfg(CaasEngine.getInstanceId(), 16);
        usc.setString(77, comToken);
        usc.setUint(78, (int)expires);

        Context context = CaasEngine.getAppContext();
        String comEncryptToken = CaasCipherManager.encryptText(comToken);
        if (TextUtils.isEmpty(comEncryptToken)) {
            UspLog.w("sdk_rcs_preference", "clear com token!!!");
        }
        if (context != null) {
            SdkPreferenceHelper.getPreferences(context, "sdk_rcs_preference")
                .edit()
                .putString("rcs_communication_token", comEncryptToken)
                .commit();
        }

        long temp = Calendar.getInstance().getTimeInMillis() + expires * ONE_SECOND_INMILLIS
                - EXPIRE_ADVANCE_TIME;
        SdkPreferenceHelper.saveRcsTokenExpiry(CaasEngine.getAppContext(), temp);
    }

    /**
     * Each of the three values is handled on its own. An empty one is skipped and leaves its
     * stored preference unchanged.
     */
    private static void saveAppIdAndRtnToken(String rtnAppKey, String rtnToken, String rtnTokenExpires) {
        if (!TextUtils.isEmpty(rtnAppKey)) {
            UspLog.d(LOG_TAG, "onGetRtnToken : app id");

            Context context = CaasEngine.getAppContext();
            String appIdEncrypt = CaasCipherManager.encryptText(rtnAppKey);

            if (context != null) {
                SdkPreferenceHelper.getPreferences(
                    context, "sdk_preference")
                        .edit()
                        .putString("app_id", appIdEncrypt)
                        .commit();
            }
        }
        if (!TextUtils.isEmpty(rtnToken)) {
            UspLog.d(LOG_TAG, "onGetRtnToken : rtn token");

            Context context = CaasEngine.getAppContext();
            String rtnTokenEncrypt = CaasCipherManager.encryptText(rtnToken);

            if (context != null) {
                SdkPreferenceHelper.getPreferences(
                    context, "sdk_preference")
                        .edit()
                        .putString("rtn_token", rtnTokenEncrypt)
                        .commit();
            }
        }
        if (!TextUtils.isEmpty(rtnTokenExpires)) {
            UspLog.d(LOG_TAG, "onGetRtnToken : rtn token exp");

            // The expiry arrives as Base64 text and is decoded as UTF-8 before splitting.
            byte[] base64Decode = Base64.decode(rtnTokenExpires, Base64.NO_WRAP);
            String expTmp = new String(base64Decode, StandardCharsets.UTF_8);

            // decoded value has the form "<expTime>,<expiresSeconds>"
            int splitIndex = expTmp.indexOf(",");
            // Without a comma nothing about expiry is stored. The app id and token written above
            // remain saved.
            if (splitIndex == -1) {
                UspLog.e(LOG_TAG, "onGetRtnToken : resolve fail");
                return;
            }
            String tokenExpTime = expTmp.substring(0, splitIndex);
            String tokenExpires = expTmp.substring(splitIndex + 1);

            long timeLong = 0;
            long expLong = 0;
            // If parsing fails, any value not yet parsed stays 0. A bad first part leaves both at
            // 0, while a bad second part keeps the parsed time. Both are still written below.
            try {
                timeLong = Long.parseLong(tokenExpTime);
                expLong = Long.parseLong(tokenExpires);
            } catch (NumberFormatException e) {
                UspLog.e(LOG_TAG, "saveAppIdAndRtnToken NumberFormatException");
            }
            // This expiry is in seconds, unlike the milliseconds used for the com token. Example:
            // now = 1,000,000 ms and a decoded text of "500,7200" give 1000 + 7200 − 3600 = 4600,
            // and 500 is stored unchanged under rtn_token_exp_time.
            long rtnTokenExp = Calendar.getInstance().getTimeInMillis() / ONE_SECOND_INMILLIS + expLong - EXPIRE_ADVANCE_TIME / ONE_SECOND_INMILLIS;

            Context context = CaasEngine.getAppContext();
            if (context != null) {
                SdkPreferenceHelper.getPreferences(
                        context, "sdk_preference")
                        .edit()
                        .putLong("rtn_token_exp", rtnTokenExp)
                        .commit();
            }
            context = CaasEngine.getAppContext();
            if (context != null) {
                SdkPreferenceHelper.getPreferences(
                        context, "sdk_preference")
                        .edit()
                        .putLong("rtn_token_exp_time", timeLong)
                        .commit();
            }
        }
    }

    /**
     * Applies the same three checks as the token handlers, then parses the data field as
     * ConfigSetEntity. It stores four integer settings as received, with no range check.
     */
    private void onGetConfigInfo(int rspCode, int errorCode, String body) {
        if (!RestfulCallbackHub.isSuccessCode(errorCode) && errorCode != 0) {
            UspLog.e(LOG_TAG, "onGetConfigInfo failure, errorCode:" + errorCode);
            return;
        }

        if (rspCode != 0) {
            UspLog.e(LOG_TAG, "onGetConfigInfo failure, rspCode:" + rspCode);
            return;
        }
        if (RestfulCallbackHub.isOversized(body)){
            UspLog.w(LOG_TAG, "onGetConfigInfo - response data exceed max");
            return;
        }
        RestfulResponse response = GsonUtils.fromJson(body, RestfulResponse.class);
        if (response == null) {
            UspLog.e(LOG_TAG, "onGetConfigInfo - response is null.");
            return;
        }
        ConfigSetEntity configEntity =
                GsonUtils.fromJson(GsonUtils.toJson(response.data), ConfigSetEntity.class);
        if (configEntity == null) {
            UspLog.e(LOG_TAG, "onGetConfigInfo - configEntity is null");
            return;
        }

        // The context is fetched once and reused for all four writes, and each write is committed
        // separately. If the context is null, nothing is stored, but success is still logged.
        Context context = CaasEngine.getAppContext();
        int capabilityDiscoveryPeriod = configEntity.getCapabilityDiscoveryPeriod();
        if (context != null) {
            SdkPreferenceHelper.getPreferences(
                            context, "sdk_preference")
                    .edit()
                    .putInt("capability_discovery_period",
                            capabilityDiscoveryPeriod)
                    .commit();
        }
        int queryPeriodByRecentContacts = configEntity.getQueryPeriodByRecentContacts();
        if (context != null) {
            SdkPreferenceHelper.getPreferences(
                            context, "sdk_preference")
                    .edit()
                    .putInt("query_period_by_recent_contacts",
                            queryPeriodByRecentContacts)
                    .commit();
        }
        int queryPeriodByContacts = configEntity.getQueryPeriodByContacts();
        if (context != null) {
            SdkPreferenceHelper.getPreferences(
                            context, "sdk_preference")
                    .edit()
                    .putInt("query_period_by_contacts",
                            queryPeriodByContacts)
                    .commit();
        }
        int supportUploadAllContacts = configEntity.getSupportUploadAllContacts();
        if (context != null) {
            SdkPreferenceHelper.getPreferences(context, "sdk_preference")
                    .edit()
                    .putInt("support_upload_all_contacts", supportUploadAllContacts)
                    .commit();
        }

        UspLog.i(LOG_TAG, "onGetConfigInfo success");
    }
}
