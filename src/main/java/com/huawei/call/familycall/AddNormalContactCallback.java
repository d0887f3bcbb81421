/*
 * Handles the cloud reply to adding a normal contact. A 200 reply whose body is a String is parsed
 * into result entities. Each family contact is stored, each contact that passes isValidContact is
 * saved, a code 5 broadcast is sent and the cached family state of the pending contact is updated.
 * The wrapped callback then gets the original status and data. An unparsable body is forwarded
 * with 202, and any other reply is forwarded unchanged.
 */
package com.huawei.call.familycall;

import android.text.TextUtils;

import com.huawei.hilink.common.json.JsonUtil;
import com.huawei.voip.support.common.AddFamilyContactResultEntity;

import java.util.List;

import org.json.JSONException;

import x.ContactCache;
import x.ContactInfo;
import x.FamilyPhoneBookMgr;
import com.huawei.hilink.common.log.LogUtil;
import x.RequestCallback;

final class AddNormalContactCallback extends RequestCallback {
    final RequestCallback callback;
    final FamilyContactMgr mgr;
    /**
     * Only its displayName is read, as the key into ContactCache after a successful add.
     */
    final ContactInfo pendingContact;

    AddNormalContactCallback(FamilyContactMgr mgr, RequestCallback callback, ContactInfo pendingContact) {
        this.mgr = mgr;
        this.callback = callback;
        this.pendingContact = pendingContact;
    }

    @Override
    public final void onRequestResponse(int statusCode, Object data) {
        LogUtil.debug(FamilyContactMgr.TAG, "addNormalContact statusCode = ", Integer.valueOf(statusCode));
        // Any other status, or a body that is not a String, skips all local updates and goes
        // straight to the forward at the end.
        if (statusCode == 200 && (data instanceof String)) {
            List<AddFamilyContactResultEntity> contactList = null;
            try {
                contactList = JsonUtil.jsonToList((String) data, AddFamilyContactResultEntity.class);
            } catch (JSONException e) {
                LogUtil.warn(FamilyContactMgr.TAG, "addFamilyContact contacts is error");
            }
            // contactList stays null when parsing throws, so nothing is stored and the caller sees
            // 202 instead of the cloud status.
            if (contactList == null) {
                LogUtil.error(FamilyContactMgr.TAG, new Object[]{"Error parseArray"});
                this.callback.onRequestResponse(202, data);
                return;
            }
            LogUtil.info(FamilyContactMgr.TAG, "processAddContactResult size = ", Integer.valueOf(contactList.size()));
            for (AddFamilyContactResultEntity entity : contactList) {
                if (entity != null) {
                    this.mgr.setFamilyContact(entity.getFamilyContact(), System.currentTimeMillis());
                    if (FamilyPhoneBookMgr.isValidContact(entity.getContact())) {
                        this.mgr.accountManager.saveContact(entity.getContact());
                    }
                }
            }
            contactList.clear();
            // Code 5 makes FamilyEventReceiver notify listeners, and the flag makes the next
            // getAllFamilyContacts rebuild its sorted list.
            this.mgr.sendProcessFinish(5, 0);
            this.mgr.mNeedRefreshList = true;
            ContactCache cache = ContactCache.getInstance(this.mgr.mContext);
            if (cache != null) {
                String displayName = this.pendingContact.displayName;
                // Skipped when the name is empty or the cache holds no contacts.
                if (!TextUtils.isEmpty(displayName) && cache.contacts != null && !cache.contacts.isEmpty()) {
                    ContactInfo contact = cache.contacts.get(displayName);
                    if (contact != null) {
                        contact.familyState = ContactCache.getFamilyState(displayName);
                    }
                }
            }
            // Forwarded only after local storage and the cache are updated, so the caller sees the
            // new contact.
            this.callback.onRequestResponse(statusCode, data);
            return;
        }
        this.callback.onRequestResponse(statusCode, data);
    }
}
