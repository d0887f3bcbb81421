/*
 * Turns the raw JSON text of a push command into a typed notification payload. getNotifyBean reads
 * MsgType, renames some keys for certain types, asks PushNotifyFactory for the class, lets Gson
 * fill it and then sets the type on the result. The payload is kept in a field, and every call
 * with non-empty content parses it again and overwrites that field.
 */
package com.huawei.hilink.common.push;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppLogger;

public class PushCmdBean {

    private static final String TAG = PushCmdBean.class.getSimpleName();

    private String mNotifyContent;

    private NotifyBaseBean mNotifyBean;

    public NotifyBaseBean getNotifyBean() {
        // With no content, returns whatever payload is already held, without parsing.
        if (TextUtils.isEmpty(mNotifyContent)) {
            return mNotifyBean;
        }
        try {
            JSONObject jsonObject = new JSONObject(mNotifyContent);
            if (jsonObject.has(NotifyBaseBean.MSGTYPE_KEY)) {
                int msgType = jsonObject.getInt(NotifyBaseBean.MSGTYPE_KEY);
                if (msgType == NotifyBaseBean.WEEKLY_REPORT_NOTIFY) {
                    // Replaces every "MAC" in the text, in values as well as keys, and the changed
                    // text stays in mNotifyContent for later calls.
                    mNotifyContent = mNotifyContent.replace("MAC", "mac");
                } else if (msgType == NotifyBaseBean.NEW_DEVICE_NOTIFY) {
                    mNotifyContent = mNotifyContent.replace("MAC", "mac");
                } else if (msgType == NotifyBaseBean.SECURITY_WIFI_ATTACK) {
                    mNotifyContent = mNotifyContent.replace("BlockMac", "blockMac");
                    mNotifyContent = mNotifyContent.replace("Time", "time");
                } else {
                    AppLogger.debugLog(TAG, "The msgType is as follows : ", msgType);
                }

                Gson gson = new Gson();
                mNotifyBean = gson.fromJson(mNotifyContent, PushNotifyFactory.getNotifyClass(msgType));
                if (mNotifyBean != null) {
                    mNotifyBean.setMsgType(msgType);
                } else {
                    AppLogger.debugLog(TAG, "notifyBean is null");
                }
            }
        } catch (JSONException | JsonSyntaxException | ClassCastException e) {
            AppLogger.errorLog(TAG, "getNotifyBean failed");
        }
        return mNotifyBean;
    }
}
