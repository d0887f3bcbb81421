/*
 * Singleton that turns contact, call-log, call-package, share-account, visual-contact and
 * private-contact operations into JSON request messages sent through UspHiRich, and turns JSON
 * replies back into typed entities. init must succeed first: it initialises UspHiRich once, and
 * the constructor registers HwContactMgrCallBack as the receive callback and sets the http type to
 * 0. Each public operation validates its entity and hands it to requestByJSONBody. That method
 * chooses a credential, serialises the entity, takes an id from IdPool, builds the message in
 * createMsg, registers the callback under that id with RestfulCallbackHub and sends it. The static
 * parseResponse converts a reply string into a RestfulResponse whose extra holds the entity type
 * chosen by request number, and destroy undoes init.
 */
package com.huawei.caas.contacts;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.caas.contacts.common.AddCallLogEntity;
import com.huawei.caas.contacts.common.AddContactsEntity;
import com.huawei.caas.contacts.common.AddPrivateContactsRequest;
import com.huawei.caas.contacts.common.AddShareAccountEntity;
import com.huawei.caas.contacts.common.CallLogEntity;
import com.huawei.caas.contacts.common.CallLogIdEntity;
import com.huawei.caas.contacts.common.ClearContactEntity;
import com.huawei.caas.contacts.common.ContactIdListEntity;
import com.huawei.caas.contacts.common.ContactListEntity;
import com.huawei.caas.contacts.common.DelCallLogEntity;
import com.huawei.caas.contacts.common.DelContactsEntity;
import com.huawei.caas.contacts.common.DelPrivateContactsRequest;
import com.huawei.caas.contacts.common.DelShareAccountEntity;
import com.huawei.caas.contacts.common.ModCallLogEntity;
import com.huawei.caas.contacts.common.ModCallPackageEntity;
import com.huawei.caas.contacts.common.ModContactEntity;
import com.huawei.caas.contacts.common.ModifyPrivateContactRequest;
import com.huawei.caas.contacts.common.NewContactEntity;
import com.huawei.caas.contacts.common.NewContactListEntity;
import com.huawei.caas.contacts.common.NewPrivateContactEntity;
import com.huawei.caas.contacts.common.PackageInfoEntity;
import com.huawei.caas.contacts.common.PrivateContactsListEntity;
import com.huawei.caas.contacts.common.QueryCallLogEntity;
import com.huawei.caas.contacts.common.QueryCallPackEntity;
import com.huawei.caas.contacts.common.QueryContactEntity;
import com.huawei.caas.contacts.common.QueryShareAccountEntity;
import com.huawei.caas.contacts.common.QueryVisualContactEntity;
import com.huawei.caas.contacts.common.RequestSharedCodeEntity;
import com.huawei.caas.contacts.common.TriggerContactAbilityQueryEntity;
import com.huawei.caas.contacts.common.VisualContactsEntity;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiRich;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.core.CaasCipherManager;
import app.core.CaasEngine;
import app.core.GsonUtils;
import app.core.IdPool;
import app.core.RestfulRequestCallback;
import app.core.RestfulCallbackHub;
import app.core.RestfulResponse;
import app.core.Resettable;
import app.core.SdkPreferenceHelper;

public class HwContactManager {
    private static final String LOG_TAG = "HwContactManager";
    /**
     * Volatile so the unlocked read in getInstance sees the instance that init publishes under the
     * class lock.
     */
    private static volatile HwContactManager sInstance = null;
    /**
     * objAlloc result that createMsg treats as an allocation failure.
     */
    private static final int INVALID_UOBJ_ID = 0;
    /**
     * Request numbers that parseResponse switches on to choose how a reply's data is typed;
     * several public methods also pass the same constant as their send code, for example
     * addContact sends 1.
     */
    public static final int REQUEST_QRY_CONTACTS = 4;
    public static final int REQUEST_ADD_CONTACTS = 1;
    public static final int REQUEST_DEL_CONTACTS = 2;
    public static final int REQUEST_MDF_CONTACTS = 3;
    public static final int REQUEST_QRY_CALLLOG = 7;
    public static final int REQUEST_ADD_CALLLOG = 5;
    public static final int REQUEST_DEL_CALLLOG = 6;
    public static final int REQUEST_MDF_CALLLOG = 16;
    public static final int REQUEST_QRY_CALLPACK = 8;
    public static final int REQUEST_MDF_CALLPACK = 9;
    public static final int REQUEST_ADD_SHARE_ACCOUNT = 10;
    public static final int REQUEST_DEL_SHARE_ACCOUNT = 11;
    public static final int REQUEST_QRY_SHARE_ACCOUNT = 12;
    public static final int REQUEST_REQ_SHARE_SMSCODE = 13;
    public static final int REQUEST_MDF_VISUAL_CONTACT = 14;
    public static final int REQUEST_QRY_VISUAL_CONTACT = 15;
    public static final int REQUEST_ADD_PRIVATE_CONTACTS = 17;
    public static final int REQUEST_MDF_PRIVATE_CONTACTS = 18;
    public static final int REQUEST_DEL_PRIVATE_CONTACTS = 19;
    public static final int REQUEST_TRIGGER_ABILITY_QUERY = 20;
    public static final int REQUEST_CLEAR_CONTACTS = 21;

    /**
     * Status that parseResponse assigns when the reply's code is not a number, for example a code
     * of "abc" or a null code.
     */
    public static final int HTTP_REQUEST_FAIL = 202;
    /**
     * The only status for which parseResponse fills extra with a typed entity.
     */
    public static final int HTTP_REQUEST_SUCESS = 20000;

    /**
     * Private so that instances come only from init; the receive callback is registered before any
     * request can be sent.
     */
    private HwContactManager() {
        setCallBack();
        setCfgHttpType(0);
    }

    /**
     * 底座restful状态回调接口
     *
     * @param listener 底座restful状态监听器
     */
    public void registerRestfulStateListener(final Resettable listener) {
        // Delegates directly to RestfulCallbackHub; this instance keeps no reference to the
        // listener.
        RestfulCallbackHub.addAuthListener(listener);
    }

    /**
     * 底座restful状态取消接口
     *
     * @param listener 底座restful状态监听器
     */
    public void unregisterRestfulStateListener(final Resettable listener) {
        RestfulCallbackHub.removeAuthListener(listener);
    }

    /**
     * 初始化联系人管理单例
     */
    public static HwContactManager init(String serverAddress, String sUserId, String sAccountId) {
        // The class lock makes the null check and the creation one step, so concurrent callers
        // share a single UspHiRich initialisation and a single instance.
        synchronized (HwContactManager.class) {
            if (sInstance == null) {
                // A non-zero return aborts setup, leaves sInstance null and returns null, so a
                // later call tries the initialisation again.
                int ret = UspHiRich.initial();
                if (ret != 0) {
                    UspLog.e(LOG_TAG, "UspHiRich initial failed.");
                    return null;
                }
                sInstance = new HwContactManager();
            }
            // Repeat calls return the existing instance without initialising UspHiRich again.
            return sInstance;
        }
    }

    /**
     * 获取实例
     */
    public static HwContactManager getInstance() {
        // Logs an error and returns null before init succeeds or after destroy.
        if (sInstance == null) {
            UspLog.e(LOG_TAG, "getInstance return null");
        }
        return sInstance;
    }

    /**
     * 实例销毁函数
     */
    public static synchronized void destroy() {
        UspLog.i(LOG_TAG, "destroy HwContactManager");
        // After this, getInstance and parseResponse return null until init runs again, and replies
        // are no longer routed through HwContactMgrCallBack.
        UspHiRich.deactivate();
        unsetCallBack();
        sInstance = null;
    }

    /**
     * Allocates a UspHiRich object bound to the request id on the current engine instance and
     * returns null if that fails. The credential goes into exactly one field: pts in field 5 when
     * it is non-empty, otherwise token in field 3.
     */
    private UspMessage createMsg(int id, int messageType, String token, String pts) {
        int instanceId = CaasEngine.getInstanceId();
        int objId = UspHiRich.objAlloc(instanceId, id);
        if (objId == INVALID_UOBJ_ID) {
            return null;
        }
        // Message type 154 is the same value that requestByJSONBody registers with
        // RestfulCallbackHub for this id.
        UspMessage msg = new UspMessage(instanceId, 154, 0, objId, messageType);
        if (!TextUtils.isEmpty(pts)) {
            msg.addString(5, pts);
        } else {
            msg.addString(3, token);
        }

        return msg;
    }

    /**
     * post json串请求到底座
     * reqId/reqType 为底座操作码，与 parseResponse 中的 REQUEST_* 编号不同
     */
    private int requestByJSONBody(String token, Object object, RestfulRequestCallback cb, int reqId, int reqType) {
        String pts = null;
        // The stored communication token takes priority, but only while its stored expiry lies in
        // the future, as checked by canUseComToken.
        boolean usePTS = canUseComToken();
        if (usePTS) {
            Context ctx = CaasEngine.getAppContext();
            if (ctx != null) {
                // The token is stored encrypted under the sdk_preference file and is decrypted
                // before use.
                SharedPreferences preferences = SdkPreferenceHelper.getPreferences(ctx, "sdk_preference");
                pts = preferences.getString("communication_token", "");
            }
            pts = CaasCipherManager.decryptText(pts);
        }

        // At least one credential is required. When both are empty, the method returns 1 before
        // any id is taken.
        if (TextUtils.isEmpty(token) && TextUtils.isEmpty(pts)) {
            UspLog.e(LOG_TAG, "requestByJSONBody: accessToken and comToken is null, return error.");
            return 1;
        }

        // A null serialisation result also returns 1 before any id is acquired.
        String requestBody = GsonUtils.toJson(object);
        if (requestBody == null) {
            UspLog.e(LOG_TAG, "requestByJSONBody: json parse failed, return error.");
            return 1;
        }

        // The id binds the message object and keys the callback and message-type registrations.
        // This method releases it only when createMsg fails.
        int id = IdPool.acquire();
        UspMessage msg = createMsg(id, reqId, token, pts);
        if (msg == null) {
            IdPool.release(id);
            return 1;
        }

        // The body goes in field 2, which is also the field HwContactMgrCallBack reads the reply
        // result from.
        msg.addString(2, requestBody);
        // Both registrations happen before send, so a reply that arrives right after sending can
        // already be routed by id.
        RestfulCallbackHub.registerCallback(id, cb);
        RestfulCallbackHub.registerMessageType(id, 154, reqType);
        // Returns send's result directly; 1 is the failure value used by every early return above.
        return msg.send();
    }

    /**
     * Writes all five fields of config group 17 at once: address 0, port 1, contact port 2, http
     * type 3 and CIM port 4. The results of these writes are discarded, while the single-field
     * setters below return theirs.
     */
    public void setContactServerCfg(String url, int port, int contactPort, int cimPort, int httpType) {
        UspCfg cfg = new UspCfg(CaasEngine.getInstanceId(), 17);
        cfg.setString(0, url);
        cfg.setUint(1, port);
        cfg.setUint(2, contactPort);
        cfg.setUint(4, cimPort);
        cfg.setUint(3, httpType);
    }

    /**
     * 设置服务器端口
     *
     * @param port 端口号
     */
    public int setCfgServerPort(int port) {
        // Each accessor opens a new UspCfg handle on group 17 of the current engine instance, so a
        // getter reads back the value its matching setter wrote at the same field index.
        UspCfg cfg = new UspCfg(CaasEngine.getInstanceId(), 17);
        return cfg.setUint(1, port);
    }

    /**
     * 设置联系人端口
     *
     * @param port 端口号
     */
    public int setCfgContactPort(int port) {
        UspCfg cfg = new UspCfg(CaasEngine.getInstanceId(), 17);
        return cfg.setUint(2, port);
    }

    /**
     * 设置CIM端口
     *
     * @param port 端口号
     */
    public int setCfgCIMPort(int port) {
        UspCfg cfg = new UspCfg(CaasEngine.getInstanceId(), 17);
        return cfg.setUint(4, port);
    }

    /**
     * 设置服务器地址
     *
     * @param addr 服务器地址
     */
    public int setCfgServerAddr(String addr) {
        UspCfg cfg = new UspCfg(CaasEngine.getInstanceId(), 17);
        return cfg.setString(0, addr);
    }

    /**
     * 设置http类型
     *
     * @param type http类型
     */
    private int setCfgHttpType(int type) {
        // Private; the only call, made from the constructor, passes 0.
        UspCfg cfg = new UspCfg(CaasEngine.getInstanceId(), 17);
        return cfg.setUint(3, type);
    }

    /**
     * 获取服务器端口
     *
     * @return 服务器端口
     */
    public int getCfgServerPort() {
        UspCfg cfg = new UspCfg(CaasEngine.getInstanceId(), 17);
        return cfg.getUint(1);
    }

    /**
     * 获取联系人端口
     *
     * @return 联系人端口
     */
    public int getCfgContactPort() {
        UspCfg cfg = new UspCfg(CaasEngine.getInstanceId(), 17);
        return cfg.getUint(2);
    }

    /**
     * 获取服务器地址
     *
     * @return 服务器地址
     */
    public String getCfgServerAddr() {
        UspCfg cfg = new UspCfg(CaasEngine.getInstanceId(), 17);
        return cfg.getString(0);
    }

    /**
     * 获取CIM端口
     *
     * @return CIM端口
     */
    public int getCfgCIMPort() {
        UspCfg cfg = new UspCfg(CaasEngine.getInstanceId(), 17);
        return cfg.getUint(4);
    }

    private static void setCallBack() {
        // A new callback object is registered on the engine's solution handle each time the
        // manager is constructed; unsetCallBack removes it by the same handle.
        HwContactMgrCallBack cbHandle = new HwContactMgrCallBack();
        UspHiRich.setCallback(CaasEngine.getSolutionHandle(), cbHandle);
    }

    private static void unsetCallBack() {
        UspHiRich.unsetCallback(CaasEngine.getSolutionHandle());
    }

    /**
     * Returns null when the manager is not initialised, when the object is not a String, or when
     * the JSON does not parse. Otherwise status comes from the body's code, and on success
     * requestId selects the entity type stored in extra. For example, requestId 7 with code
     * "20000" yields a list of CallLogEntity.
     */
    public static RestfulResponse parseResponse(int requestId, int status, Object object) {
        if (sInstance == null) {
            UspLog.e(LOG_TAG, "HwContactManager not init");
            return null;
        }

        UspLog.d(LOG_TAG, String.format("parseResponse - requestId: %d, statusCode: %d", requestId, status));

        if (!(object instanceof String)) {
            UspLog.e(LOG_TAG, "parseResponse response is not a string");
            return null;
        }

        RestfulResponse result = GsonUtils.fromJson((String) object, RestfulResponse.class);
        if (result == null) {
            UspLog.e(LOG_TAG, "parseResponse result is null");
            return null;
        }

        // With this default, code "20000" gives status 20000, while "abc" or a null code gives 202
        // and only logs the parse error.
        int statusCode = HTTP_REQUEST_FAIL;
        String errCode = result.code;
        try {
            statusCode = Integer.valueOf(errCode);
        } catch (NumberFormatException e) {
            UspLog.e(LOG_TAG, "parseResponse code is not number format " + errCode);
        }
        result.status = statusCode;

        UspLog.i(LOG_TAG,
            "parseResponse: operation[" + requestId + "] ing statusCode = " + errCode);

        // The status argument is used only for logging; success is judged by the body's code
        // together with a non-null data.
        if (statusCode != HTTP_REQUEST_SUCESS || result.data == null) {
            UspLog.e(LOG_TAG,
                "parseResponse: operation[" + requestId + "] failed statusCode = " + errCode);

            return result;
        }

        // Ids without a case keep extra unset, for example REQUEST_ADD_CALLLOG, the share-account
        // add and delete, and REQUEST_CLEAR_CONTACTS.
        switch (requestId) {
            case REQUEST_QRY_CONTACTS:
                return parseEntity(ContactListEntity.class, result);

            case REQUEST_ADD_CONTACTS:
                return parseEntity(NewContactListEntity.class, result);

            case REQUEST_DEL_CONTACTS:
                return parseEntity(ContactIdListEntity.class, result);

            case REQUEST_MDF_CONTACTS:
                return parseEntity(NewContactEntity.class, result);

            case REQUEST_QRY_CALLLOG:
                // Call-log replies wrap their list in a named member, so the overload that
                // extracts an array is used.
                return parseEntity("callLogList", CallLogEntity.class, result);

            case REQUEST_DEL_CALLLOG:
            case REQUEST_MDF_CALLLOG:
                return parseEntity("callLogList", CallLogIdEntity.class, result);

            case REQUEST_QRY_CALLPACK:
                return parseEntity(PackageInfoEntity.class, result);

            case REQUEST_QRY_SHARE_ACCOUNT:
                // Share-account ids come back as a plain list of strings under shareAccountIdList.
                return parseEntity("shareAccountIdList", String.class, result);

            case REQUEST_QRY_VISUAL_CONTACT:
                return parseEntity(VisualContactsEntity.class, result);

            case REQUEST_ADD_PRIVATE_CONTACTS:
            // Add and delete replies for private contacts share one list entity type.
            case REQUEST_DEL_PRIVATE_CONTACTS:
                return parseEntity(PrivateContactsListEntity.class, result);

            case REQUEST_MDF_PRIVATE_CONTACTS:
                return parseEntity(NewPrivateContactEntity.class, result);

            default:
                return result;
        }
    }

    /**
     * Pulls one array member out of data and parses it into a list of entityClass stored in extra. For
     * example, data {"callLogList":[{...},{...}]} with CallLogEntity gives a two-element list. A
     * missing member leaves extra unset.
     */
    private static RestfulResponse parseEntity(
        String jsonAttr, Class entityClass, RestfulResponse result) {
        // A null or empty member name returns the result unchanged, with extra unset.
        if (jsonAttr == null || jsonAttr.isEmpty()) {
            UspLog.e(LOG_TAG, "parseEntity jsonAttr string null error");
            return result;
        }

        Object data = result.data;
        if (data == null) {
            UspLog.e(LOG_TAG, "parseEntity getJsonData obj null error");
            return result;
        }

        // data is serialised back to JSON text so its named member can be looked up.
        // getAsJsonObject throws if that text is not a JSON object.
        String jsonData = GsonUtils.toJson(data);
        JsonParser jp = new JsonParser();
        JsonObject jo = jp.parse(jsonData).getAsJsonObject();
        if (jo != null && jo.get(jsonAttr) != null) {
            // The member's toString gives its JSON text, for example "[{...},{...}]", which
            // parseList turns into the list.
            String value = jo.get(jsonAttr).toString();
            if (value != null) {
                result.extra = GsonUtils.parseList(value, entityClass);
            }
        }
        return result;
    }

    /**
     * Converts the generic data object into entityClass by serialising it and parsing it back. extra is
     * left untouched when data is null.
     */
    private static RestfulResponse parseEntity(Class entityClass, RestfulResponse result) {
        Object data = result.data;
        if (data != null) {
            result.extra = GsonUtils.fromJson(GsonUtils.toJson(data), entityClass);
        }
        return result;
    }

    /**
     * 添加联系人
     *
     * @param code 授权码
     * @param addContactsEntity AddContactsEntity对象
     * @param cb 添加联系人callback
     */
    public int addContact(String code, AddContactsEntity addContactsEntity, RestfulRequestCallback cb) {
        // Returns 1 without sending when the entity is null, fails isValid or has an empty
        // contacts list; otherwise it returns requestByJSONBody's result.
        UspLog.i(LOG_TAG, "addContact");
        if (addContactsEntity == null || !addContactsEntity.isValid()) {
            return 1;
        }

        if (addContactsEntity.getContactsList().size() == 0) {
            UspLog.i(LOG_TAG, "addContact list null error");
            return 1;
        }

        return requestByJSONBody(code, addContactsEntity, cb, REQUEST_ADD_CONTACTS, REQUEST_ADD_CONTACTS);
    }

    /**
     * 删除联系人ID列表
     *
     * @param code 授权码
     * @param delContactsEntity DelContactsEntity对象
     * @param cb 删除联系人callback
     */
    public int deleteContact(String code, DelContactsEntity delContactsEntity, RestfulRequestCallback cb) {
        UspLog.i(LOG_TAG, "deleteContact");
        if (delContactsEntity == null || !delContactsEntity.isValid()) {
            return 1;
        }

        if (delContactsEntity.getContactIds().size() == 0) {
            UspLog.i(LOG_TAG, "delContact list null error");
            return 1;
        }

        // The entity is not sent as it is. Its fields are copied into DelContactReq, so the body
        // carries contactsList as objects rather than as the raw id list.
        DelContactReq req = new DelContactReq();
        req.accountId = delContactsEntity.getAccountId();
        req.deviceType = delContactsEntity.getDeviceType();
        req.deviceId = delContactsEntity.getDeviceId();

        // convert ids
        for (Long id : delContactsEntity.getContactIds()) {
            // Each id becomes its own object, so ids [7, 9] serialise as contactsList
            // [{"contactId":7},{"contactId":9}].
            req.contactsList.add(new ContactId(id));
        }

        return requestByJSONBody(code, req, cb, REQUEST_DEL_CONTACTS, REQUEST_DEL_CONTACTS);
    }

    /**
     * 修改联系人
     *
     * @param code 授权码
     * @param modContactEntity ModContactEntity对象
     * @param cb 修改联系人callback
     */
    public int modifyContact(String code, ModContactEntity modContactEntity, RestfulRequestCallback cb) {
        UspLog.i(LOG_TAG, "modifyContact");
        // The entity is sent unchanged as the body after the null and isValid checks.
        if (modContactEntity == null || !modContactEntity.isValid()) {
            return 1;
        }

        return requestByJSONBody(code, modContactEntity, cb, REQUEST_MDF_CONTACTS, REQUEST_MDF_CONTACTS);
    }

    /**
     * 查询联系人
     *
     * @param code 授权码
     * @param queryContactEntity QueryContactEntity对象
     * @param cb 查询联系人callback
     */
    public int queryContact(String code, QueryContactEntity queryContactEntity, RestfulRequestCallback cb) {
        UspLog.i(LOG_TAG, "queryContact");
        if (queryContactEntity == null || !queryContactEntity.isValid()) {
            return 1;
        }

        // Sent with operation code 0, unlike the other contact operations, which pass their
        // REQUEST_* constant.
        return requestByJSONBody(code, queryContactEntity, cb, 0, 0);
    }

    /**
     * 查询话单
     *
     * @param code 授权码
     * @param queryCallLogEntity QueryCallLogEntity对象
     * @param cb 查询话单callback
     */
    public int queryCallLog(String code, QueryCallLogEntity queryCallLogEntity, RestfulRequestCallback cb) {
        UspLog.i(LOG_TAG, "queryCallLog");
        if (queryCallLogEntity == null || !queryCallLogEntity.isValid()) {
            return 1;
        }

        return requestByJSONBody(code, queryCallLogEntity, cb, 4, 4);
    }

    /**
     * 添加话单
     *
     * @param token       票据
     * @param entity      添加的消息体
     * @param cb          回调
     */
    public int addCallLog(String token, AddCallLogEntity entity, RestfulRequestCallback cb) {
        // Validation runs before the log line here, so a rejected call leaves no log entry.
        if (entity == null || !entity.isValid()) {
            return 1;
        }

        UspLog.i(LOG_TAG, "addCallLog");
        return requestByJSONBody(token, entity, cb, REQUEST_ADD_CALLLOG, REQUEST_ADD_CALLLOG);
    }

    /**
     * 修改话单
     *
     * @param token       票据
     * @param entity      修改的消息体
     * @param cb          回调
     */
    public int modifyCallLog(String token, ModCallLogEntity entity, RestfulRequestCallback cb) {
        if (entity == null || !entity.isValid()) {
            return 1;
        }

        UspLog.i(LOG_TAG, "modifyCallLog");
        return requestByJSONBody(token, entity, cb, 15, 15);
    }

    /**
     * 删除话单
     *
     * @param token       票据
     * @param entity      删除的消息体
     * @param cb          回调
     */
    public int deleteCallLog(String token, DelCallLogEntity entity, RestfulRequestCallback cb) {
        UspLog.i(LOG_TAG, "deleteCallLog");
        if (entity == null || !entity.isValid()) {
            return 1;
        }
        return requestByJSONBody(token, entity, cb, REQUEST_DEL_CALLLOG, REQUEST_DEL_CALLLOG);
    }

    /**
     * 查询套餐
     *
     * @param token         票据
     * @param entity        查询的消息体
     * @param cb            回调
     */
    public int queryCallPackage(String token, QueryCallPackEntity entity, RestfulRequestCallback cb) {
        UspLog.i(LOG_TAG, "queryCallPackage");
        if (entity == null || !entity.isValid()) {
            return 1;
        }

        return requestByJSONBody(token, entity, cb, 7, 7);
    }

    /**
     * Sends a call-package change with operation code 8; a null or invalid entity returns 1
     * without sending.
     */
    public int modifyCallPackage(String token, ModCallPackageEntity entity, RestfulRequestCallback cb) {
        UspLog.i(LOG_TAG, "modifyCallPackage");
        if (entity == null || !entity.isValid()) {
            return 1;
        }

        return requestByJSONBody(token, entity, cb, 8, 8);
    }

    /**
     * 查询共享账号
     *
     * @param token       票据
     * @param entity      查询消息体
     * @param cb          回调
     */
    public int queryShareAccount(String token, QueryShareAccountEntity entity, RestfulRequestCallback cb) {
        // Here and in the other share-account and visual-contact methods, only a null entity is
        // rejected; isValid is not consulted before sending.
        if (entity == null) {
            return 1;
        }

        UspLog.i(LOG_TAG, "queryShareAccount");
        return requestByJSONBody(token, entity, cb, 9, 9);
    }

    /**
     * 请求共享短信码
     *
     * @param token       票据
     * @param entity      查询消息体
     * @param cb          回调
     */
    public int requestShareSmsCode(String token, RequestSharedCodeEntity entity, RestfulRequestCallback cb) {
        if (entity == null) {
            return 1;
        }

        UspLog.i(LOG_TAG, "requestShareSmsCode");
        // Operation code 12 is passed as both reqId and reqType, as in every method here.
        return requestByJSONBody(token, entity, cb, 12, 12);
    }
    /**
     * 添加共享账号
     *
     * @param token       票据
     * @param entity      添加消息体
     * @param cb          回调
     */
    public int addShareAccount(String token, AddShareAccountEntity entity, RestfulRequestCallback cb) {
        if (entity == null) {
            return 1;
        }

        UspLog.i(LOG_TAG, "addShareAccount");
        return requestByJSONBody(token, entity, cb, REQUEST_ADD_SHARE_ACCOUNT, REQUEST_ADD_SHARE_ACCOUNT);
    }

    /**
     * 删除共享账号
     *
     * @param token       票据
     * @param entity      删除消息体
     * @param cb          回调
     */
    public int delShareAccount(String token, DelShareAccountEntity entity, RestfulRequestCallback cb) {
        if (entity == null) {
            return 1;
        }

        UspLog.i(LOG_TAG, "delShareAccount");
        return requestByJSONBody(token, entity, cb, REQUEST_DEL_SHARE_ACCOUNT, REQUEST_DEL_SHARE_ACCOUNT);
    }

    /**
     * 修改可视联系人
     *
     * @param token       票据
     * @param entity      修改消息体
     * @param cb          回调
     */
    public int modifyVisualContact(String token, VisualContactsEntity entity, RestfulRequestCallback cb) {
        if (entity == null) {
            return 1;
        }

        UspLog.i(LOG_TAG, "modifyVisualContact");
        return requestByJSONBody(token, entity, cb, 13, 13);
    }

    /**
     * 查询可视联系人
     *
     * @param token       票据
     * @param entity      查询消息体
     * @param cb          回调
     */
    public int queryVisualContact(String token, QueryVisualContactEntity entity, RestfulRequestCallback cb) {
        if (entity == null) {
            return 1;
        }

        UspLog.i(LOG_TAG, "queryVisualContact");
        return requestByJSONBody(token, entity, cb, 14, 14);
    }

    /**
     * 添加私有联系人
     *
     * @param token       票据
     * @param entity      添加消息体
     * @param cb          回调
     */
    public int addPrivateContact(String token, AddPrivateContactsRequest entity, RestfulRequestCallback cb) {
        UspLog.i(LOG_TAG, "addPrivateContact");
        // The private-contact methods require isValid as well as a non-null entity before sending.
        if (entity == null || !entity.isValid()) {
            return 1;
        }

        return requestByJSONBody(token, entity, cb, 16, 16);
    }

    /**
     * 修改私有联系人
     *
     * @param token       票据
     * @param entity      修改消息体
     * @param cb          回调
     */
    public int modifyPrivateContact(String token, ModifyPrivateContactRequest entity,
            RestfulRequestCallback cb) {
        UspLog.i(LOG_TAG, "modifyPrivateContact");
        if (entity == null || !entity.isValid()) {
            return 1;
        }

        return requestByJSONBody(token, entity, cb, 17, 17);
    }

    /**
     * 删除私有联系人
     *
     * @param token       票据
     * @param entity      删除消息体
     * @param cb          回调
     */
    public int deletePrivateContact(String token, DelPrivateContactsRequest entity, RestfulRequestCallback cb) {
        UspLog.i(LOG_TAG, "deletePrivateContact");
        if (entity == null || !entity.isValid()) {
            return 1;
        }
        return requestByJSONBody(token, entity, cb, 18, 18);
    }

    /**
     * Returns true only when a stored expiry exists and lies after the current time in
     * milliseconds. For example, an expiry of 1,000,500 at a current time of 1,000,000 gives 500 >
     * 0, so true. A missing expiry or a missing app context leaves 0 and gives false.
     */
    private boolean canUseComToken() {
        long pTimeStamp = 0;
        Context ctx = CaasEngine.getAppContext();
        if (ctx != null) {
            SharedPreferences preferences = SdkPreferenceHelper.getPreferences(ctx, "sdk_preference");
            pTimeStamp = preferences.getLong("communication_token_exp", 0);
        }
        if (pTimeStamp == 0) {
            return false;
        }

        long cTimeStamp = Calendar.getInstance().getTimeInMillis();
        return (pTimeStamp - cTimeStamp > 0);
    }

    public int triggerContactsAbilityQuery(String token,
        TriggerContactAbilityQueryEntity entity, RestfulRequestCallback cb) {
        // A null or invalid entity is logged as an error and returns 1; otherwise the query is
        // sent with operation code 19.
        boolean isValid = (entity != null && entity.isValid());
        if (!isValid) {
            UspLog.e(LOG_TAG, "triggerContactsAbilityQuery request is invalid");
            return 1;
        }
        UspLog.i(LOG_TAG, "triggerContactsAbilityQuery");
        return requestByJSONBody(token, entity, cb, 19, 19);
    }

    public int clearContacts(String token, ClearContactEntity entity, RestfulRequestCallback cb) {
        // Same rule as triggerContactsAbilityQuery, but the request is sent with operation code
        // 20.
        boolean isValid = (entity != null && entity.isValid());
        if (!isValid) {
            UspLog.e(LOG_TAG, "clearContacts request is invalid");
            return 1;
        }
        UspLog.i(LOG_TAG, "clearContacts");
        return requestByJSONBody(token, entity, cb, 20, 20);
    }

    // http request internal structure
    static class DelContactReq {
        String accountId;
        String deviceId;
        Integer deviceType;
        List<ContactId> contactsList = new ArrayList<>();
    }

    // http request internal structure
    static class ContactId {
        /**
         * Wraps one id so that it serialises as an object with a contactId key.
         */
        Long contactId;

        public ContactId(Long id) {
            this.contactId = id;
        }
    }
}
