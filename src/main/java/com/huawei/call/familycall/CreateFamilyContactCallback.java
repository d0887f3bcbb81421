/*
 * Finishes creating the user's own family contact and then starts or queues a new voip request. A
 * 200 reply whose body is a String is parsed and every entity stored. An unparsable or empty list
 * answers "fail" and stops. Any other status still runs the voip step, which answers "fail" when
 * no app name is known or no phone book manager exists.
 */
package com.huawei.call.familycall;

import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.huawei.hilink.common.json.JsonUtil;
import com.huawei.voip.support.common.FamilyContactEntity;

import java.util.List;

import org.json.JSONException;

import x.FamilyPhoneBookMgr;
import com.huawei.hilink.common.log.LogUtil;
import x.RequestCallback;

final class CreateFamilyContactCallback extends RequestCallback {
    final String appName;
    final Callback callback;
    final FamilyContactMgr mgr;

    CreateFamilyContactCallback(FamilyContactMgr mgr, Callback callback, String appName) {
        this.mgr = mgr;
        this.callback = callback;
        this.appName = appName;
    }

    @Override
    public final void onRequestResponse(int statusCode, Object data) {
        LogUtil.info(FamilyContactMgr.TAG, "createFamilyContact statusCode = ", Integer.valueOf(statusCode));
        if (statusCode == 200 && (data instanceof String)) {
            List<FamilyContactEntity> contacts = null;
            try {
                contacts = JsonUtil.jsonToList((String) data, FamilyContactEntity.class);
            } catch (JSONException e) {
                LogUtil.warn(FamilyContactMgr.TAG, "contacts data is error");
            }
            // Both an unparsable body and an empty array end here, before any contact is stored.
            if (contacts == null || contacts.isEmpty()) {
                this.callback.invoke("fail");
                return;
            }
            for (FamilyContactEntity entity : contacts) {
                // setFamilyContact sets mgr.mAppName when the entity's owner equals the account
                // id, which is what the check below reads.
                this.mgr.setFamilyContact(entity, System.currentTimeMillis());
            }
            contacts.clear();
        }
        // The check reads the manager's mAppName, while the name passed on is the appName given to
        // this callback.
        if (TextUtils.isEmpty(this.mgr.mAppName)) {
            this.callback.invoke("fail");
        } else if (this.mgr.accountManager != null) {
            FamilyPhoneBookMgr phoneBookMgr = this.mgr.accountManager;
            String name = this.appName;
            Callback deviceChangeCallback = this.callback;
            // A null callback gets no reply at all; the request is only logged and dropped.
            if (deviceChangeCallback == null) {
                LogUtil.error("FamilyPhoneBookMgr", new Object[]{"createNewVoip error param"});
                return;
            }
            LogUtil.info("FamilyPhoneBookMgr", "createNewVoip mProcessDevChange = ", Integer.valueOf(phoneBookMgr.processDevChange), " deviceChangeCallback = ", deviceChangeCallback);
            // A device change in progress queues the request instead of starting it
            if (phoneBookMgr.processDevChange != 0) {
                phoneBookMgr.queueNewVoip(name, deviceChangeCallback);
                return;
            }
            // FamilyEventReceiver code 7 in FamilyContactMgr starts the next queued request, or
            // resets processDevChange to 0 when none is left.
            phoneBookMgr.startNewVoip(name, deviceChangeCallback);
        } else {
            this.callback.invoke("fail");
        }
    }
}
