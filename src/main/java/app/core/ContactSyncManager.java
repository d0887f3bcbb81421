/*
 * Wraps the HwContactManager contact service and holds JSON helpers for contact and call-log data.
 * init must run first: it initialises the service with the package name, device id and app
 * version, then sets the server address. Until that succeeds, deleteContacts returns 1. The static
 * helpers parse a contact's extension JSON into ContactExtInfo, update it or read single fields
 * from it, and turn call-log result entities into typed lists.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.caas.contacts.HwContactManager;
import com.huawei.caas.contacts.common.CallLogEntity;
import com.huawei.caas.contacts.common.CallLogIdEntity;
import com.huawei.caas.contacts.common.ContactExtInfo;
import com.huawei.caas.contacts.common.DelContactsEntity;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人同步管理类
 */
public class ContactSyncManager {

    /**
     * LOG Tag
     */
    public static final String TAG = ContactSyncManager.class.getSimpleName();

    /**
     * 通话配置
     */
    public FamilyCallManager config = null;

    /**
     * 联系人Manager
     */
    public HwContactManager contactManager = null;

    /**
     * 构造类
     *
     * @param config config
     */
    public ContactSyncManager(@NonNull FamilyCallManager config) {
        this.config = config;
    }

    /**
     * 初始化
     *
     * @param deviceId deviceId
     */
    public final void init(@NonNull String deviceId) {
        // Without a config or context there is nothing to initialise from, so contactManager stays
        // null.
        if (config == null || config.context == null) {
            return;
        }
        ServiceDomain serviceDomainInfo = ServiceDomain.getDomainInfo();
        if (serviceDomainInfo == null) {
            AppLogger.warnLog(TAG, "init can not get domainInfo");
            return;
        }

        Context context = config.context;
        // The static init call must come before getInstance. A null instance leaves contactManager
        // null, and later calls return early.
        HwContactManager.init(context.getPackageName(), deviceId,
                CommonUtil.getAppVersionName(context));
        contactManager = HwContactManager.getInstance();
        if (contactManager == null) {
            return;
        }
        // The domain's single port is passed for all three port settings.
        contactManager.setContactServerCfg(serviceDomainInfo.domain, serviceDomainInfo.port,
            serviceDomainInfo.port, serviceDomainInfo.port, 1);
        AppLogger.infoFormatted(TAG, "init device:%{public}s type:%{public}s",
                VoipCallHelper.maskPhoneNumber(deviceId), FamilyDeviceInfo.toDeviceTypeName(3));
    }

    /**
     * 删除联系人
     *
     * @param contactIds 联系人ID列表
     * @param callback 联系人同步请求回调
     * @return 操作结果码
     */
    public final int deleteContacts(List<Long> contactIds, RestfulRequestCallback callback) {
        // 1 is returned both when init has not produced a manager and when the list is empty, so
        // no request is sent in either case.
        if (contactManager == null || config == null) {
            return 1;
        }
        if (contactIds.isEmpty()) {
            return 1;
        }
        DelContactsEntity param = new DelContactsEntity();
        // The configured account id is used when it is set. Only when it is empty is
        // readHwAccountId called.
        if (!TextUtils.isEmpty(config.accountId)) {
            param.setAccountId(config.accountId);
        } else {
            param.setAccountId(config.readHwAccountId());
        }
        if (!TextUtils.isEmpty(config.accountId)) {
            param.setDeviceId(config.accountId);
        } else {
            param.setDeviceId(config.readHwAccountId());
        }
        param.setDeviceType(4);
        // Every id is added to the one request and logged. Duplicates are passed through as given.
        for (Long id: contactIds) {
            param.addContactId(id);
            AppLogger.infoFormatted(TAG, "deleteContact info:%{public}d", id);
        }
        // The service's own result code is returned unchanged.
        return contactManager.deleteContact(FamilyCallManager.getAccessToken(), param, callback);
    }

    /**
     * parse CallLogIdEntity
     *
     * @param entity entity
     * @param <T> template
     * @return List of CallLogIdEntity
     */
    public static <T> List<CallLogIdEntity> parseCallLogIds(T entity) {
        if (entity == null) {
            return Collections.emptyList();
        }
        String callLogIds;
        // The entity is serialised to JSON and read back so that its "callLogList" field can be
        // taken as a raw JSON string, whatever the entity's type. A missing field yields an empty
        // string.
        try {
            JSONObject jsonObject = new JSONObject(GsonUtils.toJson(entity));
            callLogIds = jsonObject.optString("callLogList");
        } catch (JSONException exception) {
            AppLogger.errorLog(TAG, "parseCallLogDeleteResult error");
            return Collections.emptyList();
        }

        // The extracted string is parsed by GsonUtils into CallLogIdEntity items.
        return GsonUtils.parseList(callLogIds, CallLogIdEntity.class);
    }

    /**
     * parse CallLogEntity
     *
     * @param entity entity
     * @param <T> template
     * @return List of CallLogEntity
     */
    public static <T> List<CallLogEntity> parseCallLogs(T entity) {
        if (entity == null) {
            return Collections.emptyList();
        }
        String callLogs;
        try {
            // This uses the same round trip as parseCallLogIds, but the items are parsed as
            // CallLogEntity.
            JSONObject jsonObject = new JSONObject(GsonUtils.toJson(entity));
            callLogs = jsonObject.optString("callLogList");
        } catch (JSONException exception) {
            AppLogger.errorLog(TAG, "parseCallLogQueryResult error");
            return Collections.emptyList();
        }

        return GsonUtils.parseList(callLogs, CallLogEntity.class);
    }

    /**
     * 从联系人扩展字段中获取账号信息
     *
     * @param contactExtend 联系人扩展信息字段
     * @return 账号信息
     */
    public static FriendAccount parseFriendAccount(String contactExtend) {
        if (TextUtils.isEmpty(contactExtend)) {
            return null;
        }
        ContactExtInfo extInfo = getContactExtInfo(contactExtend);
        if (extInfo == null) {
            return null;
        }
        // Only the two account ids are copied. Other extension fields are ignored.
        FriendAccount friendAccount = new FriendAccount();
        friendAccount.friendVoipAccountId = extInfo.getFriendVoipAccountId();
        friendAccount.friendAccountId = extInfo.getFriendAccountId();
        return friendAccount;
    }

    private static ContactExtInfo getContactExtInfo(String contactExtend) {
        // Null or empty input gives null without calling Gson, so callers need only a null check.
        return TextUtils.isEmpty(contactExtend) ? null
                : GsonUtils.fromJson(contactExtend, ContactExtInfo.class);
    }

    /**
     * 更新联系人扩展信息
     *
     * @param contactExtend 入口扩展字段内容
     * @param callNumber 呼叫号码
     * @return 新的扩展字段内容
     */
    public static ContactExtInfo updateContactExtInfo(String contactExtend, String callNumber) {
        ContactExtInfo extendInfo = getContactExtInfo(contactExtend);
        // When no extension info can be parsed, both account ids are derived from the call number
        // through VoipCallHelper. Otherwise the existing ids are kept.
        if (extendInfo == null) {
            extendInfo = new ContactExtInfo();
            extendInfo.setFriendVoipAccountId(VoipCallHelper.hashWithTime(callNumber));
            extendInfo.setFriendAccountId(VoipCallHelper.encodeWithTime(callNumber));
        }
        // The PSTN flag is set to 0 on every update.
        extendInfo.setPstnContact(0);
        // An empty call number leaves the stored next phone number untouched.
        if (!TextUtils.isEmpty(callNumber)) {
            extendInfo.setNextPhoneNumber(VoipCallHelper.normalizeChinaMobile(callNumber));
        }
        // All three values are masked before they are logged.
        AppLogger.infoFormatted(TAG,
                "updateContactExtendInfo friendAccountId:%{public}s %{public}s %{public}s",
                VoipCallHelper.maskPhoneNumber(extendInfo.getFriendAccountId()),
                VoipCallHelper.maskPhoneNumber(extendInfo.getFriendVoipAccountId()),
                VoipCallHelper.maskPhoneNumber(extendInfo.getNextPhoneNumber()));
        return extendInfo;
    }

    /**
     * extract phone number
     *
     * @param contactExtend contactExtend
     * @return number
     */
    public static String extractPhoneNumber(String contactExtend) {
        // Null input and input that yields no extension info both return an empty string. An empty
        // string also does, because getContactExtInfo returns null for it.
        if (contactExtend == null) {
            return "";
        }

        ContactExtInfo extendInfo = getContactExtInfo(contactExtend);
        if (extendInfo != null) {
            return extendInfo.getNextPhoneNumber();
        }
        return "";
    }

    /**
     * extract friend voip id
     *
     * @param contactExtend contactExtend
     * @return number
     */
    public static String extractFriendVoipAccountId(String contactExtend) {
        // The same fallback rules as extractPhoneNumber apply, but this reads the VoIP account id.
        if (contactExtend == null) {
            return "";
        }

        ContactExtInfo extendInfo = getContactExtInfo(contactExtend);
        if (extendInfo != null) {
            return extendInfo.getFriendVoipAccountId();
        }
        return "";
    }
}
