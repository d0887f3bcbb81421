/*
 * Syncs one family-call device's contacts, call logs and VoIP device records with two remote
 * services, and caches the results in local database tables and in-memory device state. Each
 * request method builds an entity from FamilyCallManager's account data and sends it with an inner
 * adapter. The adapter carries a numeric request type and the data needed later. Its
 * handleResponse routes the parsed reply to a matching process method, which writes
 * DbFamilyContactNode, DbFamilyCallLog or DbFamilyLocalDevice rows and then reports a result code
 * to the BatchResponseCollector. If a send call returns non-zero, the sending method reports 3001
 * itself. Shared state includes the contact version in lastUpdateVersion, the call log window in
 * queryTime and lastQueryTime, and the inherited initialized flag, which a contact query sets and
 * which checkFamilyCallService requires.
 */
package app.core;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.caas.contacts.HwContactManager;
import com.huawei.caas.contacts.common.AddContactsEntity;
import com.huawei.caas.contacts.common.CallLogEntity;
import com.huawei.caas.contacts.common.CallLogIdEntity;
import com.huawei.caas.contacts.common.CallLogModEntry;
import com.huawei.caas.contacts.common.ContactEntity;
import com.huawei.caas.contacts.common.ContactExtInfo;
import com.huawei.caas.contacts.common.ContactIdListEntity;
import com.huawei.caas.contacts.common.ContactInfoEntity;
import com.huawei.caas.contacts.common.ContactListEntity;
import com.huawei.caas.contacts.common.DelCallLogEntity;
import com.huawei.caas.contacts.common.ModCallLogEntity;
import com.huawei.caas.contacts.common.ModContactEntity;
import com.huawei.caas.contacts.common.NewContactEntity;
import com.huawei.caas.contacts.common.NewContactListEntity;
import com.huawei.caas.contacts.common.QueryCallLogEntity;
import com.huawei.caas.contacts.common.QueryContactEntity;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.AccountIdEntity;
import com.huawei.caas.voipmgr.common.DevInfoEntity;
import com.huawei.caas.voipmgr.common.DeviceEntity;
import com.huawei.caas.voipmgr.common.GetDeviceDeleteEntity;
import com.huawei.caas.voipmgr.common.GetRemoteDevInfoEntity;
import com.huawei.caas.voipmgr.common.GetVoIPEntity;
import com.huawei.caas.voipmgr.common.ModifyContactNumEntity;
import com.huawei.caas.voipmgr.common.ModifyDevInfoEntity;
import com.huawei.caas.voipmgr.common.PolicyEntity;
import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.caas.voipmgr.common.RemoteDevInfoEntity;
import com.huawei.caas.voipmgr.common.RemoteDeviceEntity;
import com.huawei.caas.voipmgr.common.ReqSmsCodeEntity;
import com.huawei.caas.voipmgr.common.VoIPInfoEntity;
import com.huawei.call.caas.R;
import com.huawei.hilink.database.service.DbDevice;
import com.huawei.hilink.database.service.DbFamilyCallLog;
import com.huawei.hilink.database.service.DbFamilyContactNode;
import com.huawei.hilink.database.service.DbFamilyLocalDevice;
import com.huawei.hilink.database.service.DbPhoneBook;
import com.huawei.hilink.database.table.Device;
import com.huawei.hilink.database.table.FamilyCallLog;
import com.huawei.hilink.database.table.FamilyContactNode;
import com.huawei.hilink.database.table.FamilyLocalDevice;
import com.huawei.hilink.database.table.PhoneBook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on FamilyContactManager and uses its deviceId, initialized flag, contactNodes map and
 * addContactNode/removeContactNode. The DB tables hold the stored copy of each contact row, while
 * contactNodes holds the in-memory nodes keyed by contact id; several lookups below read a DB row
 * and then map its contact id to a node.
 */
public class FamilyCallController extends FamilyContactManager {

    /**
     * Callback for contact-service requests. The type chosen by each sender selects the handler: 1
     * add, 2 delete, 3 update, 4 contact query, 5 mark call logs read, 6 delete call logs, 7 call
     * log query. data carries what the handler needs when the reply arrives, such as the Contact
     * that was sent, the JSON id list, the aging Boolean or the call log version.
     */
    final class ContactCallbackAdapter implements RestfulRequestCallback {
        private BatchResponseCollector callback;

        private Object data = null;

        private long requestId;

        private int type;

        ContactCallbackAdapter(int type, Object data, BatchResponseCollector callback) {
            this.type = type;
            this.callback = callback;
            this.data = data;
            // Each adapter takes the next value of the controller-wide counter. In the code shown,
            // the id only appears in log lines and is not used to match replies.
            this.requestId = FamilyCallController.this.requestIdCounter++;
            AppLogger.infoFormatted(FamilyCallController.TAG, "HwContactCallbackAdapter requestId:%{public}d type:%{public}d", Long.valueOf(this.requestId), Integer.valueOf(this.type));
        }

        /**
         * Uses the same device lookup as checkFamilyCallService. It is true only when deviceId has
         * a FamilyCallDevice with validDevice set. processRequestError uses it to decide whether a
         * 20403 on a contact query counts as an error.
         */
        private boolean isDeviceReady() {
            if (FamilyCallController.this.callManager == null) {
                return false;
            }
            FamilyCallManager familyCallManager = FamilyCallController.this.callManager;
            String currentDeviceId = FamilyCallController.this.deviceId;
            FamilyCallDevice familyCallDevice = (familyCallManager.familyDeviceManager == null || TextUtils.isEmpty(currentDeviceId)) ? null : familyCallManager.familyDeviceManager.getLocalDevice(currentDeviceId);
            return familyCallDevice != null && familyCallDevice.validDevice;
        }

        /**
         * Any status other than 20000 goes to processRequestError. Otherwise the type picks a
         * handler. Add, delete and update handlers return 200 or 202, and that value is forwarded.
         * The query case is checked here first, so a reply or data of the wrong class gives 202
         * before processQueryContactResponse runs. Types 5 to 7 leave resultCode at 200, so the
         * collector gets 200 even when their handler returns early.
         */
        final void handleResponse(RestfulResponse restfulResponse) {
            AppLogger.infoFormatted(FamilyCallController.TAG, "HwContactCallbackAdapter requestId:%{public}d type:%{public}d statusCode:%{public}d message:%{public}s", Long.valueOf(this.requestId), Integer.valueOf(this.type), Integer.valueOf(restfulResponse.status), restfulResponse.description);
            if (restfulResponse.status != 20000) {
                processRequestError(restfulResponse.status);
                return;
            }
            int resultCode = 200;
            switch (this.type) {
                case 1:
                    resultCode = FamilyCallController.this.processAddContactResponse(restfulResponse.extra, this.data);
                    break;
                case 2:
                    resultCode = FamilyCallController.this.processDeleteContactResponse(restfulResponse.extra, this.data);
                    break;
                case 3:
                    resultCode = FamilyCallController.this.processUpdateContactResponse(restfulResponse.extra, this.data);
                    break;
                case 4:
                    if (!(restfulResponse.extra instanceof ContactListEntity) || !(this.data instanceof Boolean)) {
                        resultCode = 202;
                        break;
                    }
                    FamilyCallController.this.processQueryContactResponse(restfulResponse.extra, this.data, this.callback);
                    break;
                case 5:
                    AppLogger.infoLog(FamilyCallController.TAG, new Object[]{"update hi call log result"});
                    break;
                case 6: {
                    // For a call log delete, the adapter data is the list of CallLogIdEntity
                    // objects that was requested. It is passed through so the handler can fall
                    // back to it when the reply names no ids.
                    List<?> list = this.data instanceof List ? (List<?>) this.data : null;
                    FamilyCallController.this.processDeleteCallLogResponse(restfulResponse.data, list);
                    break;
                }
                case 7:
                    // The call log handler reads the reply's data field rather than extra. It
                    // receives the Long callLogVersion that queryCallLogs stored in the adapter.
                    FamilyCallController.this.processQueryCallLog(restfulResponse.data, this.data);
                    break;
                default:
                    break;
            }
            this.callback.onBatchCallCallback(resultCode, null);
        }

        /**
         * A failure that carries a body is still parsed and dispatched, because the parsed status
         * decides the outcome. A null body forwards the transport code, and a body that does not
         * parse forwards 3001. With a null collector nothing happens at all, and that is how the
         * reply to the type 5 request from markCallLogsRead ends.
         */
        @Override
        public final void onRequestFailure(int code, Object body) {
            AppLogger.warnFormatted(FamilyCallController.TAG, "onRequestFailure requestId:%{public}d type:%{public}d statusCode:%{public}d %{public}s", Long.valueOf(this.requestId), Integer.valueOf(this.type), Integer.valueOf(code), VoipCallHelper.maskPhoneNumber(FamilyCallController.this.deviceId));
            if (this.callback != null) {
                if (body == null) {
                    processRequestError(code);
                    return;
                }
                RestfulResponse parseResponse = HwContactManager.parseResponse(this.type, code, body);
                if (parseResponse == null) {
                    processRequestError(3001);
                } else {
                    TaskExecutor.execute(new CallbackRunnable(this, parseResponse));
                }
            }
        }

        /**
         * Follows the same steps as onRequestFailure with a different task class. Success here
         * only means a reply arrived: handleResponse still compares the parsed status with 20000.
         */
        @Override
        public final void onRequestSuccess(int code, Object body) {
            if (this.callback != null) {
                if (body == null) {
                    processRequestError(code);
                    return;
                }
                RestfulResponse parseResponse = HwContactManager.parseResponse(this.type, code, body);
                if (parseResponse == null) {
                    processRequestError(3001);
                } else {
                    TaskExecutor.execute(new CallbackNotifier(this, parseResponse));
                }
            }
        }

        /**
         * For every type except 4, the status goes through processRequestErrorCode and is then
         * forwarded unchanged. For a contact query, 20400 marks the controller initialized and
         * reports 200. A 20403 with no ready local device does the same without the token
         * handling. A 20403 with a ready device, or any other status, is forwarded after
         * processRequestErrorCode. Example: type 4, status 20403, no local device gives 200 with
         * initialized = true.
         */
        private void processRequestError(int statusCode) {
            if (this.callback == null) {
                AppLogger.warnLog(FamilyCallController.TAG, "processRequestError:mFamilyCallCallback is invalid");
                return;
            }
            AppLogger.warnLog(FamilyCallController.TAG, "processRequestError:statusCode ", Integer.valueOf(statusCode));
            int resultCode = 200;
            if (this.type != 4) {
                FamilyCallController.this.processRequestErrorCode(statusCode);
                resultCode = statusCode;
            } else if (statusCode == 20400) {
                FamilyCallController.this.initialized = true;
                FamilyCallController.this.processRequestErrorCode(statusCode);
            } else if (statusCode == 20403) {
                if (!isDeviceReady()) {
                    FamilyCallController.this.initialized = true;
                    AppLogger.infoLog(FamilyCallController.TAG, new Object[]{"processRequestError: query contact result ok."});
                } else {
                    resultCode = statusCode;
                    FamilyCallController.this.processRequestErrorCode(statusCode);
                }
            } else {
                AppLogger.infoLog(FamilyCallController.TAG, new Object[]{"processRequestError: do processRequestErrorCode."});
                resultCode = statusCode;
                FamilyCallController.this.processRequestErrorCode(statusCode);
            }
            this.callback.onBatchCallCallback(resultCode, null);
        }
    }

    /**
     * Callback for VoIP-service requests. The senders below use these types: 0 for
     * modifyContactNumber and requestSmsCode, 1 for applyVoipNumber (data is the GetVoIPEntity
     * sent), 2 for queryRemoteDeviceInfo (data is the JSON number list), 4 for queryLocalDevices,
     * 6 for updateDeviceInfo (data is the FamilyDeviceInfo), and 11 for releaseVoipNumber (data is
     * the released device id).
     */
    final class VoipCallbackAdapter implements RestfulRequestCallback {
        private BatchResponseCollector callback;

        private Object data;

        private long requestId;

        private int type;

        VoipCallbackAdapter(int type, Object data, BatchResponseCollector callback) {
            this.type = type;
            this.callback = callback;
            this.data = data;
            this.requestId = FamilyCallController.this.requestIdCounter++;
            AppLogger.infoFormatted(FamilyCallController.TAG, "HwVoipCallbackAdapter requestId:%{public}d type:%{public}d", Long.valueOf(this.requestId), Integer.valueOf(this.type));
        }

        /**
         * On status 20000, each known type runs its handler and the collector then gets 200 with
         * restfulResponse.extra. Type 2 differs: it passes restfulResponse.data and returns early.
         * A type whose reply or data has the wrong class reports 202 without running its handler.
         * Type 6 with data that is not a FamilyDeviceInfo skips its handler but still reports 200.
         * Type 0 has no branch and reports 200 with extra.
         */
        final void handleResponse(RestfulResponse restfulResponse) {
            if (restfulResponse.status != 20000) {
                AppLogger.infoFormatted(FamilyCallController.TAG, "processResponse:statusCode:%{public}d %{public}s", restfulResponse.code, restfulResponse.description);
                processRequestError(restfulResponse.status);
                return;
            }
            if (this.type == 1) {
                if (!(restfulResponse.extra instanceof VoIPInfoEntity)) {
                    this.callback.onBatchCallCallback(202, null);
                    return;
                } else if (!(this.data instanceof GetVoIPEntity)) {
                    this.callback.onBatchCallCallback(202, null);
                    return;
                } else {
                    FamilyCallController.this.processOwnVoip((GetVoIPEntity) this.data, (VoIPInfoEntity) restfulResponse.extra);
                }
            } else if (this.type == 2) {
                FamilyCallController.this.processRemoteDevice(this.data, restfulResponse.data);
                this.callback.onBatchCallCallback(200, restfulResponse.data);
                return;
            } else if (this.type == 4) {
                if (!(restfulResponse.extra instanceof DevInfoEntity)) {
                    this.callback.onBatchCallCallback(202, null);
                    return;
                }
                FamilyCallController.this.processLocalDeviceResponse((DevInfoEntity) restfulResponse.extra);
            } else if (this.type == 6) {
                if (this.data instanceof FamilyDeviceInfo) {
                    FamilyCallController.this.processModifyDeviceInfoResponse((FamilyDeviceInfo) this.data);
                }
            } else if (this.type == 11) {
                if (!(this.data instanceof String)) {
                    this.callback.onBatchCallCallback(202, null);
                    return;
                }
                FamilyCallController.this.processReleaseOwnVoip((String) this.data);
            }
            this.callback.onBatchCallCallback(200, restfulResponse.extra);
        }

        /**
         * Follows the contact adapter's flow but parses with the VoIP parser. A null body forwards
         * the code, an unparsable body forwards 3001, and a parsed reply is handed to a task on
         * TaskExecutor.
         */
        @Override
        public final void onRequestFailure(int code, Object body) {
            AppLogger.warnFormatted(FamilyCallController.TAG, "HwVoipCallbackAdapter onRequestFailure requestId:%{public}d type:%{public}d statusCode:%{public}d", Long.valueOf(this.requestId), Integer.valueOf(this.type), Integer.valueOf(code));
            if (this.callback != null) {
                if (body == null) {
                    processRequestError(code);
                    return;
                }
                RestfulResponse parseResponse = HwVoipManager.parseResponse(this.type, code, body);
                if (parseResponse == null) {
                    processRequestError(3001);
                } else {
                    TaskExecutor.execute(new ResultDispatchTask(this, parseResponse));
                }
            }
        }

        /**
         * Follows the same steps as onRequestFailure with a different task class; the status
         * inside the parsed reply decides the outcome.
         */
        @Override
        public final void onRequestSuccess(int code, Object body) {
            if (this.callback != null) {
                if (body == null) {
                    processRequestError(code);
                    return;
                }
                RestfulResponse parseResponse = HwVoipManager.parseResponse(this.type, code, body);
                if (parseResponse == null) {
                    processRequestError(3001);
                } else {
                    TaskExecutor.execute(new ResultNotifyTask(this, parseResponse));
                }
            }
        }

        /**
         * Unlike the contact adapter, this runs processRequestErrorCode for every type. A failed
         * release (type 11) still clears the device locally through processReleaseOwnVoip and then
         * reports 200 instead of the error. A release whose data is not a String id reports 202.
         */
        private void processRequestError(int statusCode) {
            if (this.callback == null) {
                AppLogger.warnLog(FamilyCallController.TAG, "processRequestError:mFamilyCallCallback is invalid");
                return;
            }
            AppLogger.warnLog(FamilyCallController.TAG, "processRequestError:statusCode ", Integer.valueOf(statusCode));
            FamilyCallController.this.processRequestErrorCode(statusCode);
            if (this.type == 11) {
                if (!(this.data instanceof String)) {
                    this.callback.onBatchCallCallback(202, null);
                    return;
                }
                FamilyCallController.this.processReleaseOwnVoip((String) this.data);
                statusCode = 200;
            }
            this.callback.onBatchCallCallback(statusCode, null);
        }
    }

    static final String TAG = FamilyCallController.class.getSimpleName();

    /**
     * Source of the account id, device manager, default profile, context and event sending for
     * most methods here.
     */
    FamilyCallManager callManager;

    /**
     * Coordinator that supplies phone-book checks, the default speaker id, the number index, the
     * local device store and the call log refresher.
     */
    FamilyCallCoordinator callHelper;

    /**
     * VoIP-side sender. Its voipManager and config are checked before each VoIP request, and a
     * missing one turns the request into an immediate 3001.
     */
    VoipInitializer requestSender;

    /**
     * Contact-side sender. Its contactManager and config must both be non-null for a contact or
     * call log request to go out.
     */
    ContactSyncManager contactService;

    /**
     * The constructor copies this from callManager.familyDeviceManager once. Later replacement of
     * that field does not reach this reference.
     */
    private DeviceCallManager deviceCache;

    /**
     * Contact list version taken from the last add, update, delete or query reply. queryContacts
     * sends it, and a value of 0 also makes that query age out nodes missing from the reply.
     * processOwnVoip reuses it as a login time.
     */
    private long lastUpdateVersion = 0;

    /**
     * Send time of the last call log query that returned logs. The value 0 makes the next query
     * start at the fixed earliest time.
     */
    private long lastQueryTime = 0;

    /**
     * Time the current call log query was sent. It is copied to lastQueryTime only when the reply
     * contains logs.
     */
    private long queryTime = 0;

    private long requestIdCounter = 0;

    /**
     * Snapshot of all contact rows, searched by hasContact. It is loaded lazily there and reloaded
     * by onRelease.
     */
    private List<FamilyContactNode> familyContactNodes = null;

    /**
     * Both senders are built from the same FamilyCallManager, so they read the same account id and
     * the static access token.
     */
    public FamilyCallController(@NonNull String deviceId, int deviceType, @NonNull FamilyCallManager callManager, FamilyCallCoordinator callHelper) {
        super(deviceId, deviceType, callManager);
        this.callManager = callManager;
        this.callHelper = callHelper;
        this.requestSender = new VoipInitializer(callManager);
        this.contactService = new ContactSyncManager(callManager);
        this.deviceCache = this.callManager.familyDeviceManager;
    }

    /**
     * Clears the contact node table and resets the version and both times. The next contact query
     * is then a full one with aging, and the next call log query starts at the fixed earliest
     * time.
     */
    @Override
    public final void clearAll() {
        DbFamilyContactNode.clear();
        this.lastUpdateVersion = 0;
        this.lastQueryTime = 0;
        this.queryTime = 0;
        super.clearAll();
    }

    /**
     * Checks run in order and the first failure decides the result. Not initialized gives 2101. A
     * missing manager, no valid local device for deviceId, or no contact row for the own account
     * gives 2100. A ready device with a non-empty xinDevId gives 2102, and anything else gives
     * 2103. The result is also sent as the deviceType of call log requests and stored as the local
     * device type on saved logs.
     */
    @Override
    public final int checkFamilyCallService() {
        FamilyCallDevice familyCallDevice;
        if (!this.initialized) {
            AppLogger.warnFormatted(TAG, "checkFamilyCallService not ready deviceId:%{public}s", VoipCallHelper.maskPhoneNumber(this.deviceId));
            return 2101;
        }
        FamilyCallManager familyCallManager = this.callManager;
        if (familyCallManager == null) {
            return 2100;
        }
        String currentDeviceId = this.deviceId;
        if (familyCallManager.familyDeviceManager == null || TextUtils.isEmpty(currentDeviceId)) {
            familyCallDevice = null;
        } else {
            familyCallDevice = familyCallManager.familyDeviceManager.getLocalDevice(currentDeviceId);
        }
        if (familyCallDevice == null || !familyCallDevice.validDevice) {
            AppLogger.warnFormatted(TAG, "checkFamilyCallService not exist deviceId:%{public}s", VoipCallHelper.maskPhoneNumber(this.deviceId));
            return 2100;
        }
        String accountId = familyCallManager.accountId;
        // An empty cached account id is read again with readHwAccountId. The same fallback is
        // repeated wherever an account id is needed below.
        if (TextUtils.isEmpty(accountId)) {
            accountId = familyCallManager.readHwAccountId();
        }
        // The signed-in account must appear among this device's contacts. findByName looks for a
        // DB row with this deviceId and that account id.
        if (findByName(accountId) == null) {
            AppLogger.warnFormatted(TAG, "checkFamilyCallService not contact deviceId:%{public}s", VoipCallHelper.maskPhoneNumber(this.deviceId));
            return 2100;
        }
        boolean isReady = familyCallDevice.isReady();
        if (!TextUtils.isEmpty(familyCallDevice.xinDevId) && isReady) {
            return 2102;
        }
        AppLogger.infoFormatted(TAG, "checkFamilyCallService no number isReady %{public}d", Boolean.valueOf(isReady));
        return 2103;
    }

    /**
     * Matches with isNumberMatch rather than string equality and counts only rows whose deviceId
     * is this controller's. The snapshot is reloaded when null or empty, so a device without
     * contacts queries the DB on every call.
     */
    @Override
    public final boolean hasContact(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        List<FamilyContactNode> cachedNodes = this.familyContactNodes;
        if (cachedNodes == null || cachedNodes.isEmpty()) {
            this.familyContactNodes = DbFamilyContactNode.query();
        }
        for (FamilyContactNode familyContactNode : this.familyContactNodes) {
            if (familyContactNode != null && VoipCallHelper.isNumberMatch(familyContactNode.getPhoneNumber(), phoneNumber) && familyContactNode.getDeviceId() != null && familyContactNode.getDeviceId().equals(this.deviceId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a Contact from the stored row plus values kept only on the node: the sort letters,
     * show letters and role. It returns null when the node or deviceCache is null, or when no row
     * exists for the contact id.
     */
    @Override
    public final Contact toDetail(FamilyContactManager.ContactNode contactNode) {
        Contact contact = null;
        if (contactNode != null && this.deviceCache != null) {
            FamilyContactNode query = DbFamilyContactNode.query(contactNode.contactId);
            if (query == null) {
                return null;
            }
            contact = new Contact();
            contact.phoneNumber = VoipCallHelper.normalizeChinaMobile(query.getPhoneNumber());
            contact.accountId = query.getAccountId();
            contact.setNickName(query.getNickName());
            contact.sortLetter = contactNode.sortLetter;
            contact.showLetter = contactNode.showLetter;
            contact.familyRole = contactNode.familyRole;
            contact.contactId = String.valueOf(contactNode.contactId);
            contact.remark = query.getRemark();
            contact.friendFlags = 1;
            FamilyCallManager manager = this.callManager;
            String accountId = manager.accountId;
            if (TextUtils.isEmpty(accountId)) {
                accountId = manager.readHwAccountId();
            }
            // isLocal compares the row's account id with the signed-in account.
            // processQueryContactResponse writes that account onto the own contact's row, and
            // setNodeAccountId writes it for local contacts.
            contact.isLocal = TextUtils.equals(accountId, query.getAccountId());
            List<Byte> list;
            // A row without a phone number is an old-style contact. Its number comes from the
            // extend info and oldContactFlags becomes 1; addContact clears the number it sends for
            // such a contact. Device flags are then looked up by the friend VoIP account id, with
            // isLocal as the boolean argument.
            if (TextUtils.isEmpty(query.getPhoneNumber())) {
                contact.phoneNumber = VoipCallHelper.normalizeChinaMobile(ContactSyncManager.extractPhoneNumber(query.getExtendInfo()));
                contact.oldContactFlags = 1;
                list = this.deviceCache.getDeviceTypeFlags(contact.isLocal, ContactSyncManager.extractFriendVoipAccountId(query.getExtendInfo()));
            } else {
                // With a stored number, the flags are keyed by contactKey, which is the number
                // saved on the node. isContactNumber is set when the number is in the phone book.
                FamilyCallCoordinator helper = this.callHelper;
                if (helper != null && helper.isPhoneNumberInPhoneBook(query.getPhoneNumber())) {
                    contact.isContactNumber = true;
                }
                list = this.deviceCache.getDeviceTypeFlags(contact.isContactNumber, contactNode.contactKey);
            }
            contact.extendInfo = query.getExtendInfo();
            // contactType is read from a flag list of at least 12 entries. Entry 4 equal to 1
            // gives 2; otherwise entry 3 equal to 1 gives 0; otherwise 1. A null or shorter list
            // gives 0. Example: entry 3 = 1 and entry 4 = 0 give 0, and both 0 give 1.
            if (list == null || list.size() < 12) {
                contact.contactType = 0;
            } else if (list.get(4).byteValue() == 1) {
                contact.contactType = 2;
            } else if (list.get(3).byteValue() == 1) {
                contact.contactType = 0;
            } else {
                contact.contactType = 1;
            }
            // The whole flag list is also kept in supportDevices, turned into a string with
            // toStringSafe.
            contact.supportDevices = VoipCallHelper.toStringSafe(list);
        }
        return contact;
    }

    /**
     * Searches a caller-supplied list with the same rule as hasContact and maps the first match to
     * its in-memory node. The result is null when contactNodes has no entry for that id.
     */
    @Override
    public final FamilyContactManager.ContactNode findByNameInList(String phoneNumber, List<FamilyContactNode> list) {
        FamilyContactManager.ContactNode contactNode = null;
        if (TextUtils.isEmpty(phoneNumber) || list == null) {
            return null;
        }
        for (FamilyContactNode familyContactNode : list) {
            if (familyContactNode != null && VoipCallHelper.isNumberMatch(familyContactNode.getPhoneNumber(), phoneNumber) && (familyContactNode.getDeviceId() != null && familyContactNode.getDeviceId().equals(this.deviceId))) {
                contactNode = this.contactNodes.get(familyContactNode.getContactId());
                break;
            }
        }
        return contactNode;
    }

    /**
     * Wraps the local flag and the free-text remark into one JSON string in contact.remark before
     * sending. For example, isLocal true and remark "aunt" give an object with local true and
     * remark "aunt". The local key is written only when true. A non-local contact with an empty
     * remark is left as it is.
     */
    private static void packRemark(Contact contact) {
        if (contact.isLocal || !TextUtils.isEmpty(contact.remark)) {
            JSONObject packed = new JSONObject();
            try {
                if (contact.isLocal) {
                    packed.put("local", contact.isLocal);
                }
                if (!TextUtils.isEmpty(contact.remark)) {
                    packed.put("remark", contact.remark);
                }
            } catch (JSONException e) {
                AppLogger.errorFormatted(TAG, "error isLocal contactId:%{public}d", contact.contactId);
            }
            contact.remark = packed.toString();
        }
    }

    /**
     * Undoes packRemark for storage. It returns the JSON remark field, or the input itself when
     * the input is not JSON. An object holding only local gives "" because optString defaults to
     * empty, and a plain "aunt" gives "aunt".
     */
    private static String parseRemark(String remark) {
        if (TextUtils.isEmpty(remark)) {
            return "";
        }
        try {
            return new JSONObject(remark).optString("remark");
        } catch (JSONException e) {
            return remark;
        }
    }

    /**
     * Reads the local flag from a server remark. A missing remark, a non-JSON remark, or JSON
     * without the local key all give false, since getBoolean throws JSONException when the key is
     * absent.
     */
    private static boolean isLocalContact(ContactEntity contactEntity) {
        boolean isLocal = false;
        if (!TextUtils.isEmpty(contactEntity.getRemark())) {
            try {
                isLocal = new JSONObject(contactEntity.getRemark()).getBoolean("local");
            } catch (JSONException e) {
                isLocal = false;
            }
        }
        return isLocal;
    }

    /**
     * The logging helpers here pass numbers, account ids and names through maskPhoneNumber before
     * they reach the log.
     */
    private static void logExtInfo(String prefix, ContactExtInfo contactExtInfo) {
        if (contactExtInfo != null) {
            AppLogger.infoFormatted(TAG, "%{public}s extendInfo friendAccountId:%{public}s %{public}s nextPhoneNumber:%{public}s", prefix, VoipCallHelper.maskPhoneNumber(contactExtInfo.getFriendVoipAccountId()), VoipCallHelper.maskPhoneNumber(contactExtInfo.getFriendAccountId()), VoipCallHelper.maskPhoneNumber(contactExtInfo.getNextPhoneNumber()));
            return;
        }
        AppLogger.infoLog(TAG, new Object[]{"%{public}s extendInfo null", prefix});
    }

    private static void logContactNode(String prefix, FamilyContactNode familyContactNode) {
        AppLogger.infoFormatted(TAG, "%{public}s contactId:%{public}d account:%{public}s number:%{public}s name:%{public}s", prefix, Long.valueOf(familyContactNode.getContactId()), VoipCallHelper.maskPhoneNumber(familyContactNode.getAccountId()), VoipCallHelper.maskPhoneNumber(familyContactNode.getPhoneNumber()), VoipCallHelper.maskPhoneNumber(familyContactNode.getNickName()));
    }

    private static void logContactInfo(String prefix, ContactInfoEntity contactInfoEntity) {
        AppLogger.infoFormatted(TAG, "%{public}s contactId:%{public}d role:%{public}d phoneNumber:%{public}s nickName:%{public}s remark:%{public}s", prefix, contactInfoEntity.getContactId(), Integer.valueOf(contactInfoEntity.getRole()), VoipCallHelper.maskPhoneNumber(contactInfoEntity.getPhoneNumber()), VoipCallHelper.maskPhoneNumber(contactInfoEntity.getNickName()), contactInfoEntity.getRemark());
    }

    private void logContact(String prefix, Contact contact) {
        AppLogger.infoFormatted(TAG, "%{public}s contactId:%{public}d number:%{public}s deviceId:%{public}s accountId:%{public}s remark:%{public}s", prefix, contact.contactId, VoipCallHelper.maskPhoneNumber(contact.phoneNumber), VoipCallHelper.maskPhoneNumber(this.deviceId), VoipCallHelper.maskPhoneNumber(contact.accountId), contact.remark);
    }

    /**
     * Same match rule as findByNameInList, run over a fresh DB query. The query list is cleared
     * after the search. A matching row whose id has no entry in contactNodes yields null.
     */
    @Override
    public final FamilyContactManager.ContactNode findNodeByDevice(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        FamilyContactManager.ContactNode contactNode = null;
        List<FamilyContactNode> query = DbFamilyContactNode.query();
        Iterator<FamilyContactNode> it = query.iterator();
        while (true) {
            if (it.hasNext()) {
                FamilyContactNode next = it.next();
                if (next != null && VoipCallHelper.isNumberMatch(next.getPhoneNumber(), phoneNumber) && (next.getDeviceId() != null && next.getDeviceId().equals(this.deviceId))) {
                    contactNode = this.contactNodes.get(next.getContactId());
                    break;
                }
            } else {
                break;
            }
        }
        query.clear();
        return contactNode;
    }

    /**
     * Looks up this device's row for the given account id and returns the in-memory node with that
     * row's contact id. clearSenseData is called on the row once its id has been read.
     */
    @Override
    public final FamilyContactManager.ContactNode findByName(String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return null;
        }
        FamilyContactNode queryByAccountId = DbFamilyContactNode.queryByAccountId(this.deviceId, accountId);
        FamilyContactManager.ContactNode contactNode = null;
        if (queryByAccountId != null) {
            AppLogger.infoLog(TAG, new Object[]{"get ContactNode by contactId"});
            contactNode = this.contactNodes.get(queryByAccountId.getContactId());
            queryByAccountId.clearSenseData();
        }
        return contactNode;
    }

    /**
     * When the node's contactKey passes isValidNumber (the local device's own number or a
     * phone-book number), every cached device that is valid and ready is returned. Otherwise
     * devices are looked up by the row's phone number, or by its account id when the number is
     * empty. A missing node, cache, row or device map gives an empty list, not null.
     */
    @Override
    public final List<FamilyDeviceInfo> listMembers(FamilyContactManager.ContactNode contactNode) {
        if (contactNode == null || this.deviceCache == null) {
            AppLogger.warnLog(TAG, "getContactInfoDetail contactNode == null is ", Boolean.valueOf(contactNode == null));
            return Collections.emptyList();
        }
        FamilyContactNode query = DbFamilyContactNode.query(contactNode.contactId);
        if (query == null) {
            AppLogger.warnLog(TAG, "getContactInfoDetail familyContact is null");
            return Collections.emptyList();
        }
        if (isValidNumber(contactNode.contactKey)) {
            DeviceCallManager deviceCallManager = this.deviceCache;
            if (deviceCallManager.devices != null && !deviceCallManager.devices.isEmpty()) {
                List<FamilyDeviceInfo> arrayList = new ArrayList<>(16);
                for (Map.Entry<String, FamilyCallDevice> entry : deviceCallManager.devices.entrySet()) {
                    if (entry != null) {
                        FamilyCallDevice familyCallDevice = entry.getValue();
                        if (familyCallDevice != null && familyCallDevice.validDevice && familyCallDevice.isReady()) {
                            FamilyDeviceInfo buildDeviceInfo = deviceCallManager.buildDeviceInfo(familyCallDevice);
                            if (buildDeviceInfo != null) {
                                arrayList.add(buildDeviceInfo);
                            }
                        }
                    }
                }
                return arrayList;
            }
            return Collections.emptyList();
        }
        if (!TextUtils.isEmpty(query.getPhoneNumber())) {
            return this.deviceCache.getDeviceInfoList(query.getPhoneNumber());
        }
        return this.deviceCache.getDeviceInfoList(query.getAccountId());
    }

    /**
     * Finds the FamilyCallDevice stored under the account id and converts it with buildDeviceInfo.
     * When the device manager is missing or no device matches, buildDeviceInfo receives null.
     */
    @Override
    public final FamilyDeviceInfo findMember(String accountId) {
        FamilyCallDevice familyCallDevice;
        if (TextUtils.isEmpty(accountId) || this.deviceCache == null) {
            return null;
        }
        FamilyCallManager manager = this.callManager;
        if (manager.familyDeviceManager == null || TextUtils.isEmpty(accountId)) {
            familyCallDevice = null;
        } else {
            familyCallDevice = manager.familyDeviceManager.getLocalDevice(accountId);
        }
        return this.deviceCache.buildDeviceInfo(familyCallDevice);
    }

    /**
     * After the inherited aging has pruned contactNodes, each DB row of this device whose id is no
     * longer in contactNodes is removed from the nodes and the table. Rows of other devices stay.
     * processQueryContactResponse passes the same timestamp it gave every node added from its
     * reply.
     */
    @Override
    public final void agingContactNodes(long version) {
        AppLogger.infoFormatted(TAG, "agingContactEntity version:%{public}d deviceId:%{public}s", Long.valueOf(version), VoipCallHelper.maskPhoneNumber(this.deviceId));
        super.agingContactNodes(version);
        List<FamilyContactNode> query = DbFamilyContactNode.query();
        if (query != null) {
            for (FamilyContactNode familyContactNode : query) {
                if (!(familyContactNode == null || !familyContactNode.getDeviceId().equals(this.deviceId) || this.contactNodes.containsKey(familyContactNode.getContactId()))) {
                    logContactNode("agingContactEntity", familyContactNode);
                    removeContactNode(familyContactNode.getContactId());
                    DbFamilyContactNode.remove(familyContactNode.getContactId());
                }
            }
            query.clear();
        }
    }

    /**
     * Asks the server for call logs between a start time and an end time. With queryAll, or before
     * any query has returned logs, the start is a fixed early timestamp; otherwise it is one
     * minute before lastQueryTime. The end is one minute after now.
     */
    @Override
    public final void queryCallLogs(boolean queryAll, long callLogVersion, BatchResponseCollector batchResponseCollector) {
        AppLogger.infoFormatted(TAG, "queryCallLog deviceId:%{public}s", VoipCallHelper.maskPhoneNumber(this.deviceId));
        this.queryTime = System.currentTimeMillis();
        String startTime = "2018-01-01 00:00:00";
        // Example: lastQueryTime 1,000,000 ms and now 2,000,000 ms give a window from 940,000 to
        // 2,060,000 ms. Each window overlaps the previous one by a minute.
        if (!queryAll && this.lastQueryTime != 0) {
            startTime = VoipCallHelper.formatTimestamp(this.lastQueryTime - 60000);
        }
        AppLogger.infoFormatted(TAG, "queryCallLog startTime:%{public}s queryAll:%{public}b", startTime, Boolean.valueOf(queryAll));
        // The callLogVersion rides in the adapter and is written onto every log saved from the
        // reply.
        ContactCallbackAdapter contactCallbackAdapter = new ContactCallbackAdapter(7, Long.valueOf(callLogVersion), batchResponseCollector);
        ContactSyncManager contactSyncManager = this.contactService;
        if (contactSyncManager == null) {
            return;
        }
        String currentDeviceId = this.deviceId;
        int platformType = checkFamilyCallService();
        String formatTimestamp = VoipCallHelper.formatTimestamp(this.queryTime + 60000);
        int result;
        if (!(contactSyncManager.contactManager == null || contactSyncManager.config == null || TextUtils.isEmpty(currentDeviceId) || TextUtils.isEmpty(startTime) || TextUtils.isEmpty(formatTimestamp))) {
            QueryCallLogEntity queryCallLogEntity = new QueryCallLogEntity();
            FamilyCallManager config = contactSyncManager.config;
            String accountId = config.accountId;
            if (TextUtils.isEmpty(accountId)) {
                accountId = config.readHwAccountId();
            }
            queryCallLogEntity.setAccountId(accountId);
            queryCallLogEntity.setDeviceId(currentDeviceId);
            queryCallLogEntity.setDeviceType(platformType);
            queryCallLogEntity.setEndTime(formatTimestamp);
            queryCallLogEntity.setStartTime(startTime);
            result = contactSyncManager.contactManager.queryCallLog(FamilyCallManager.getAccessToken(), queryCallLogEntity, contactCallbackAdapter);
        } else {
            result = 1;
        }
        // Any non-zero result, including the 1 set above when prerequisites are missing, is
        // reported as 3001 at once.
        if (result != 0) {
            AppLogger.warnFormatted(TAG, "queryCallLog error deviceId:%{public}s", VoipCallHelper.maskPhoneNumber(this.deviceId));
            batchResponseCollector.onBatchCallCallback(3001, null);
        }
    }

    /**
     * Makes a speaker the default callee by writing its comm id into the own device's profile and
     * sending a device update. With no id given, a still-existing current default with a comm id
     * is kept and 200 is reported without a request. Otherwise the last logged-in device is tried.
     */
    @Override
    public final void updateDefaultSpeaker(String speakerDeviceId, BatchResponseCollector batchResponseCollector) {
        FamilyCallDevice familyCallDevice;
        if (batchResponseCollector != null && this.callManager != null && this.deviceCache != null) {
            FamilyCallDevice requestedDevice = null;
            if (TextUtils.isEmpty(speakerDeviceId)) {
                AppLogger.infoFormatted(TAG, "updateDefaultSpeaker old deviceId:%{public}s", VoipCallHelper.maskPhoneNumber(this.callHelper.defaultSpeaker));
                FamilyCallManager manager = this.callManager;
                String oldSpeakerId = this.callHelper.defaultSpeaker;
                FamilyCallDevice oldSpeaker = (manager.familyDeviceManager == null || TextUtils.isEmpty(oldSpeakerId)) ? null : manager.familyDeviceManager.getLocalDevice(oldSpeakerId);
                if (oldSpeaker != null) {
                    // A default speaker that isDeviceExisting no longer finds loses its comm id
                    // and valid flag here. The change is made on the cached FamilyCallDevice
                    // object itself.
                    if (!VoipCallHelper.isDeviceExisting(oldSpeaker.devId, oldSpeaker.deviceId)) {
                        oldSpeaker.deviceCommId = "";
                        oldSpeaker.validDevice = false;
                    }
                    if (oldSpeaker.validDevice && !TextUtils.isEmpty(oldSpeaker.deviceCommId)) {
                        batchResponseCollector.onBatchCallCallback(200, null);
                        return;
                    }
                }
                familyCallDevice = this.deviceCache.getLastLoginDevice();
            } else {
                AppLogger.infoFormatted(TAG, "updateDefaultSpeaker deviceId:%{public}s", VoipCallHelper.maskPhoneNumber(speakerDeviceId));
                FamilyCallManager manager = this.callManager;
                if (!(manager.familyDeviceManager == null || TextUtils.isEmpty(speakerDeviceId))) {
                    requestedDevice = manager.familyDeviceManager.getLocalDevice(speakerDeviceId);
                }
                familyCallDevice = requestedDevice;
            }
            // The chosen device must have a comm id, be valid and be of type 4; otherwise 202 is
            // reported and nothing is sent.
            if (familyCallDevice == null || TextUtils.isEmpty(familyCallDevice.deviceCommId) || !familyCallDevice.validDevice || familyCallDevice.type != 4) {
                AppLogger.warnFormatted(TAG, "updateDefaultSpeaker error device not ready deviceId:%{public}s", VoipCallHelper.maskPhoneNumber(speakerDeviceId));
                batchResponseCollector.onBatchCallCallback(202, null);
                return;
            }
            FamilyCallManager manager = this.callManager;
            if (manager != null) {
                FamilyDeviceInfo deviceInfo = findMember(manager.accountId);
                String ownAccountId = manager.accountId;
                FamilyCallDevice ownDevice = (manager.familyDeviceManager == null || TextUtils.isEmpty(ownAccountId)) ? null : manager.familyDeviceManager.getLocalDevice(ownAccountId);
                if (deviceInfo == null || ownDevice == null) {
                    AppLogger.warnFormatted(TAG, "setDefaultCaller error get device deviceId:%{public}s", VoipCallHelper.maskPhoneNumber(familyCallDevice.deviceId));
                    batchResponseCollector.onBatchCallCallback(202, null);
                } else {
                    // The own device's stored profile is used when it parses. Otherwise
                    // callManager.profile is used, and setProductDefine below then updates that
                    // object in place.
                    ProfileEntity profileEntity = GsonUtils.fromJson(deviceInfo.profileEntityStr, ProfileEntity.class);
                    if (profileEntity == null) {
                        profileEntity = this.callManager.profile;
                    }
                    // The first character of the comm id is dropped and the rest parsed. A comm id
                    // of "+1234" gives product define 1234, and processLocalDeviceResponse later
                    // turns it back into "+1234".
                    long parseLongSafe = VoipCallHelper.parseLongSafe(familyCallDevice.deviceCommId.substring(1));
                    AppLogger.infoFormatted(TAG, "setDefaultCaller deviceComId:%{public}s deviceId:%{public}s", VoipCallHelper.maskPhoneNumber(familyCallDevice.deviceCommId), VoipCallHelper.maskPhoneNumber(familyCallDevice.deviceId));
                    profileEntity.setProductDefine(parseLongSafe);
                    deviceInfo.profileEntityStr = VoipCallHelper.toStringSafe(profileEntity);
                    // The update is sent for the own device. BatchCallbackAdapter receives the
                    // chosen speaker together with the collector.
                    updateDeviceInfo(ownDevice, deviceInfo, new BatchCallbackAdapter(this, batchResponseCollector, familyCallDevice));
                }
            }
        }
    }

    /**
     * Reindexes ServiceRegistry, then raises event 4 with "add". processQueryContactResponse
     * raises the same event with "update".
     */
    @Override
    public final void onStart() {
        if (this.callManager == null) {
            return;
        }
        ServiceRegistry.reindexAll();
        this.callManager.sendEvent(4, "add");
    }

    /**
     * Re-initialises both senders with the account id currently cached on the manager.
     */
    @Override
    public final void onStop() {
        this.requestSender.initVoip(this.callManager.accountId);
        this.contactService.init(this.callManager.accountId);
    }

    /**
     * Clears the old snapshot and reloads it from the DB for hasContact.
     */
    @Override
    public final void onRelease() {
        List<FamilyContactNode> list = this.familyContactNodes;
        if (list != null) {
            list.clear();
        }
        this.familyContactNodes = DbFamilyContactNode.query();
    }

    /**
     * Asks the VoIP service for all devices of the account. The reply reaches
     * processLocalDeviceResponse through adapter type 4. Nothing is sent or reported when the
     * collector, sender or manager is null.
     */
    @Override
    public final void queryLocalDevices(BatchResponseCollector batchResponseCollector) {
        if (batchResponseCollector != null && this.requestSender != null && this.callManager != null) {
            VoipCallbackAdapter voipCallbackAdapter = new VoipCallbackAdapter(4, null, batchResponseCollector);
            VoipInitializer voipInitializer = this.requestSender;
            FamilyCallManager manager = this.callManager;
            String accountId = manager.accountId;
            if (TextUtils.isEmpty(accountId)) {
                accountId = manager.readHwAccountId();
            }
            int ownDevices;
            if (voipInitializer.voipManager != null && !TextUtils.isEmpty(accountId)) {
                AccountIdEntity accountIdEntity = new AccountIdEntity();
                accountIdEntity.setAccountId(accountId);
                accountIdEntity.setDeviceType(4);
                ownDevices = voipInitializer.voipManager.getOwnDevices(FamilyCallManager.getAccessToken(), accountIdEntity, voipCallbackAdapter);
            } else {
                ownDevices = 1;
            }
            if (ownDevices != 0) {
                AppLogger.warnLog(TAG, "queryLocalDevice error");
                batchResponseCollector.onBatchCallCallback(3001, null);
            }
        }
    }

    /**
     * Requests a VoIP number for a device. The labeled block either builds the request or leaves
     * it null. A null request, or one missing nickname, user name or phone number, is reported as
     * 3001 without sending. On success, processOwnVoip stores the comm id the service returns.
     */
    @Override
    public final void applyVoipNumber(FamilyDeviceInfo deviceInfo, BatchResponseCollector batchResponseCollector) {
        if (deviceInfo != null && this.requestSender != null) {
            AppLogger.infoFormatted(TAG, "applyOwnVoip deviceId:%{public}s", VoipCallHelper.maskPhoneNumber(deviceInfo.deviceId));
            VoipInitializer voipInitializer = this.requestSender;
            GetVoIPEntity getVoIPEntity = null;
            buildEntity:
            if (voipInitializer.config != null) {
                getVoIPEntity = new GetVoIPEntity();
                // A type 4 device takes its ids, model and speaker name from its Device row. Any
                // other type uses the device info's id, a fixed app model and the app-name string
                // resource.
                if (deviceInfo.deviceType == 4) {
                    Device query = DbDevice.query(deviceInfo.devId);
                    if (query == null || TextUtils.isEmpty(query.getXinDevId())) {
                        // A speaker without a registered id cannot apply for a number
                        getVoIPEntity = null;
                        break buildEntity;
                    }
                    getVoIPEntity.setDeviceId(query.getXinDevId());
                    getVoIPEntity.setDeviceModel("SPEAKER-".concat(query.getProdId()));
                    getVoIPEntity.setOldDeviceId(query.getHwv());
                    getVoIPEntity.setNickName(VoipCallHelper.getSpeakerName(query.getProdId()));
                } else {
                    getVoIPEntity.setDeviceId(deviceInfo.deviceId);
                    getVoIPEntity.setDeviceModel("SPEAKER-APP");
                    getVoIPEntity.setNickName(voipInitializer.config.context.getString(R.string.speakerAppName));
                }
                String uid = UidManager.getInstance().getUid();
                FamilyCallManager config = voipInitializer.config;
                String accountId = config.accountId;
                if (TextUtils.isEmpty(accountId)) {
                    accountId = config.readHwAccountId();
                }
                getVoIPEntity.setAccountId(accountId);
                getVoIPEntity.setDeviceType(deviceInfo.deviceType);
                getVoIPEntity.setSmsCode(deviceInfo.smsCode);
                getVoIPEntity.setUserId(uid);
                getVoIPEntity.setUserName(deviceInfo.userName);
                getVoIPEntity.setPhoneNumber(VoipCallHelper.normalizeChinaMobile(deviceInfo.phoneNumber));
                // A stored local device row fills in the phone number when none was given, and
                // supplies the profile and policy. The row for this device wins over the row
                // stored under the account id, and both fetched rows have their sense data
                // cleared.
                FamilyLocalDevice deviceRow = DbFamilyLocalDevice.query(deviceInfo.deviceId);
                FamilyLocalDevice accountRow = DbFamilyLocalDevice.query(voipInitializer.config.accountId);
                FamilyLocalDevice familyLocalDevice = deviceRow != null ? deviceRow : accountRow;
                if (familyLocalDevice != null) {
                    if (TextUtils.isEmpty(getVoIPEntity.getPhoneNumber())) {
                        getVoIPEntity.setPhoneNumber(VoipCallHelper.normalizeChinaMobile(familyLocalDevice.getPhoneNumber()));
                    }
                    if (!TextUtils.isEmpty(familyLocalDevice.getProfileStr())) {
                        getVoIPEntity.setProfile(GsonUtils.fromJson(familyLocalDevice.getProfileStr(), ProfileEntity.class));
                    }
                    if (!TextUtils.isEmpty(familyLocalDevice.getPolicyStr())) {
                        getVoIPEntity.setPolicy(GsonUtils.fromJson(familyLocalDevice.getPolicyStr(), PolicyEntity.class));
                    }
                    if (deviceRow != null) {
                        deviceRow.clearSenseData();
                    }
                    if (accountRow != null) {
                        accountRow.clearSenseData();
                    }
                }
                FamilyCallCoordinator coordinator = voipInitializer.config.familyCallCoordinator;
                // Without a stored policy, a default is built with vibration off. Call protection
                // is "contacts" when the local device store's version is 0 and "everyone"
                // otherwise, matching the mapping processLocalDeviceResponse applies when it reads
                // a type 3 policy.
                if (getVoIPEntity.getPolicy() == null && coordinator != null) {
                    PolicyEntity policyEntity = new PolicyEntity();
                    policyEntity.setSameVibration(false);
                    if (coordinator.localDeviceStore.version == 0) {
                        policyEntity.setCallProtection("contacts");
                    } else {
                        policyEntity.setCallProtection("everyone");
                    }
                    getVoIPEntity.setPolicy(policyEntity);
                }
                // The manager's profile is the fallback when no row supplied one.
                if (getVoIPEntity.getProfile() == null) {
                    getVoIPEntity.setProfile(voipInitializer.config.profile);
                }
                if (coordinator != null) {
                    String currentAccountId = config.accountId;
                    if (TextUtils.isEmpty(currentAccountId)) {
                        currentAccountId = config.readHwAccountId();
                    }
                    // A family contact name for the account, when present, replaces the user name
                    // taken from deviceInfo.
                    String familyContactName = coordinator.getFamilyContactName(currentAccountId);
                    if (!TextUtils.isEmpty(familyContactName)) {
                        getVoIPEntity.setUserName(familyContactName);
                    }
                }
            }
            // These three fields must be non-empty. The phone number may have come from deviceInfo
            // or from a stored row.
            if (getVoIPEntity == null || TextUtils.isEmpty(getVoIPEntity.getNickName()) || TextUtils.isEmpty(getVoIPEntity.getUserName()) || TextUtils.isEmpty(getVoIPEntity.getPhoneNumber())) {
                batchResponseCollector.onBatchCallCallback(3001, null);
                return;
            }
            // The request entity travels in the adapter so processOwnVoip can store exactly what
            // was sent.
            VoipCallbackAdapter voipCallbackAdapter = new VoipCallbackAdapter(1, getVoIPEntity, batchResponseCollector);
            int ownVoIP;
            if (voipInitializer.voipManager != null) {
                AppLogger.infoFormatted(VoipInitializer.TAG, "getOwnVoip info:%{public}s", VoipCallHelper.maskPhoneNumber(getVoIPEntity.getDeviceId()), VoipCallHelper.maskPhoneNumber(getVoIPEntity.getPhoneNumber()));
                ownVoIP = voipInitializer.voipManager.getOwnVoIP(FamilyCallManager.getAccessToken(), getVoIPEntity, voipCallbackAdapter);
            } else {
                ownVoIP = 1;
            }
            if (ownVoIP != 0) {
                AppLogger.warnFormatted(TAG, "applyOwnVoip error deviceId:%{public}s", VoipCallHelper.maskPhoneNumber(deviceInfo.deviceId));
                batchResponseCollector.onBatchCallCallback(3001, null);
            }
        }
    }

    /**
     * Only logs. It sends nothing and does not call the collector.
     */
    @Override
    public final void markDeviceDeleted(FamilyCallDevice familyCallDevice, BatchResponseCollector batchResponseCollector) {
        AppLogger.infoFormatted(TAG, "updateDeviceDelFlag nothing");
    }

    /**
     * Asks the service to delete a device's registration. The requester identifies itself with the
     * account id as device id and type 3. Adapter type 11 carries the released id so
     * processReleaseOwnVoip can clear it after either success or error.
     */
    @Override
    public final void releaseVoipNumber(FamilyCallDevice familyCallDevice, BatchResponseCollector batchResponseCollector) {
        if (familyCallDevice != null && this.requestSender != null) {
            AppLogger.infoFormatted(TAG, "releaseOwnVoip deviceId:%{public}s", VoipCallHelper.maskPhoneNumber(familyCallDevice.deviceId));
            VoipCallbackAdapter voipCallbackAdapter = new VoipCallbackAdapter(11, familyCallDevice.deviceId, batchResponseCollector);
            VoipInitializer voipInitializer = this.requestSender;
            int deleteDeviceInfo;
            if (voipInitializer.voipManager != null) {
                GetDeviceDeleteEntity getDeviceDeleteEntity = new GetDeviceDeleteEntity();
                FamilyCallManager config = voipInitializer.config;
                String accountId = config.accountId;
                if (TextUtils.isEmpty(accountId)) {
                    accountId = config.readHwAccountId();
                }
                getDeviceDeleteEntity.setAccountId(accountId);
                getDeviceDeleteEntity.setDeviceId(voipInitializer.config.accountId);
                getDeviceDeleteEntity.setDeviceType(3);
                getDeviceDeleteEntity.setDeleteDeviceId(familyCallDevice.deviceId);
                getDeviceDeleteEntity.setDeleteDeviceType(familyCallDevice.type);
                AppLogger.infoFormatted(VoipInitializer.TAG, "deleteDeviceInfo info:%{public}s", VoipCallHelper.maskPhoneNumber(familyCallDevice.deviceId));
                deleteDeviceInfo = voipInitializer.voipManager.deleteDeviceInfo(FamilyCallManager.getAccessToken(), getDeviceDeleteEntity, voipCallbackAdapter);
            } else {
                deleteDeviceInfo = 1;
            }
            if (deleteDeviceInfo != 0) {
                AppLogger.warnFormatted(TAG, "releaseOwnVoip error deviceId:%{public}s", VoipCallHelper.maskPhoneNumber(familyCallDevice.deviceId));
                batchResponseCollector.onBatchCallCallback(3001, null);
            }
        }
    }

    /**
     * Sends a full device record built from deviceInfo. The family contact name, if any, overrides
     * deviceInfo.nickName. The selected numbers come from the coordinator's number index, and
     * policy and profile are parsed from deviceInfo's JSON strings.
     * processModifyDeviceInfoResponse stores the values once the reply succeeds.
     */
    @Override
    public final void updateDeviceInfo(FamilyCallDevice familyCallDevice, FamilyDeviceInfo deviceInfo, BatchResponseCollector batchResponseCollector) {
        if (familyCallDevice != null && deviceInfo != null && batchResponseCollector != null && this.requestSender != null) {
            AppLogger.infoFormatted(TAG, "updateDeviceInfo deviceId:%{public}s", VoipCallHelper.maskPhoneNumber(familyCallDevice.deviceId));
            VoipCallbackAdapter voipCallbackAdapter = new VoipCallbackAdapter(6, deviceInfo, batchResponseCollector);
            VoipInitializer voipInitializer = this.requestSender;
            int modifyDeviceInfo;
            if (voipInitializer.voipManager != null && voipInitializer.config != null && voipInitializer.config.familyCallCoordinator != null) {
                ModifyDevInfoEntity modifyDevInfoEntity = new ModifyDevInfoEntity();
                FamilyCallManager config = voipInitializer.config;
                String accountId = config.accountId;
                if (TextUtils.isEmpty(accountId)) {
                    accountId = config.readHwAccountId();
                }
                modifyDevInfoEntity.setAccountId(accountId);
                modifyDevInfoEntity.setDeviceId(familyCallDevice.deviceId);
                modifyDevInfoEntity.setDeviceType(familyCallDevice.type);
                FamilyCallCoordinator coordinator = voipInitializer.config.familyCallCoordinator;
                String currentAccountId = config.accountId;
                if (TextUtils.isEmpty(currentAccountId)) {
                    currentAccountId = config.readHwAccountId();
                }
                String familyContactName = coordinator.getFamilyContactName(currentAccountId);
                if (!TextUtils.isEmpty(familyContactName)) {
                    modifyDevInfoEntity.setNickName(familyContactName);
                } else {
                    modifyDevInfoEntity.setNickName(deviceInfo.nickName);
                }
                modifyDevInfoEntity.setPhoneNumber(deviceInfo.phoneNumber);
                ContactNumberManager selectedNumbers = voipInitializer.config.familyCallCoordinator.phoneNumberIndex;
                if (selectedNumbers != null) {
                    modifyDevInfoEntity.setSelectedNumberList(selectedNumbers.getNumberList());
                }
                modifyDevInfoEntity.setPolicy(GsonUtils.fromJson(deviceInfo.policyEntityStr, PolicyEntity.class));
                modifyDevInfoEntity.setProfile(GsonUtils.fromJson(deviceInfo.profileEntityStr, ProfileEntity.class));
                modifyDeviceInfo = voipInitializer.voipManager.modifyDeviceInfo(FamilyCallManager.getAccessToken(), modifyDevInfoEntity, voipCallbackAdapter);
            } else {
                modifyDeviceInfo = 1;
            }
            if (modifyDeviceInfo != 0) {
                AppLogger.warnFormatted(TAG, "updateDeviceInfo error deviceId:%{public}s", VoipCallHelper.maskPhoneNumber(deviceInfo.deviceId));
                batchResponseCollector.onBatchCallCallback(3001, null);
            }
        }
    }

    /**
     * Asks which type 4 devices belong to the given numbers. The numbers also travel in the
     * adapter as a JSON string, so processRemoteDevice can age every requested number, including
     * ones the reply leaves out.
     */
    @Override
    public final void queryRemoteDeviceInfo(List<String> list, BatchResponseCollector batchResponseCollector) {
        if (list != null && batchResponseCollector != null) {
            AppLogger.infoFormatted(TAG, "queryRemoteDeviceInfo deviceId:%{public}s", VoipCallHelper.maskPhoneNumber(this.deviceId));
            VoipCallbackAdapter voipCallbackAdapter = new VoipCallbackAdapter(2, VoipCallHelper.toStringSafe(list), batchResponseCollector);
            VoipInitializer voipInitializer = this.requestSender;
            if (voipInitializer == null) {
                return;
            }
            int remoteDeviceInfo;
            if (voipInitializer.voipManager != null) {
                GetRemoteDevInfoEntity getRemoteDevInfoEntity = new GetRemoteDevInfoEntity();
                FamilyCallManager config = voipInitializer.config;
                String accountId = config.accountId;
                if (TextUtils.isEmpty(accountId)) {
                    accountId = config.readHwAccountId();
                }
                getRemoteDevInfoEntity.setAccountId(accountId);
                getRemoteDevInfoEntity.setPhoneNumbers(list);
                getRemoteDevInfoEntity.setDeviceType(4);
                remoteDeviceInfo = voipInitializer.voipManager.getRemoteDeviceInfo(FamilyCallManager.getAccessToken(), getRemoteDevInfoEntity, voipCallbackAdapter);
            } else {
                remoteDeviceInfo = 1;
            }
            if (remoteDeviceInfo != 0) {
                AppLogger.warnFormatted(TAG, "queryRemoteDeviceInfo error deviceId:%{public}s", VoipCallHelper.maskPhoneNumber(this.deviceId));
                batchResponseCollector.onBatchCallCallback(3001, null);
            }
        }
    }

    /**
     * Marks this device's unread logs as read locally and reports 200 at once. The server update
     * goes out with a null collector, so its reply is only logged. When contactManager or config
     * is missing the server update is skipped, but the local marking still happens. With no unread
     * logs, 200 is reported with no request.
     */
    @Override
    public final void markCallLogsRead(BatchResponseCollector batchResponseCollector) {
        FamilyCallCoordinator helper = this.callHelper;
        if (helper != null && helper.callLogRefresher != null && this.contactService != null) {
            List<FamilyCallLog> queryUnreadCallLog = DbFamilyCallLog.queryUnreadCallLog(this.deviceId);
            if (queryUnreadCallLog == null || queryUnreadCallLog.isEmpty()) {
                batchResponseCollector.onBatchCallCallback(200, null);
                return;
            }
            ContactCallbackAdapter contactCallbackAdapter = new ContactCallbackAdapter(5, null, null);
            ContactSyncManager contactSyncManager = this.contactService;
            String currentDeviceId = this.deviceId;
            int platformType = checkFamilyCallService();
            if (contactSyncManager.contactManager != null && contactSyncManager.config != null && !TextUtils.isEmpty(currentDeviceId) && !queryUnreadCallLog.isEmpty()) {
                ModCallLogEntity modCallLogEntity = new ModCallLogEntity();
                FamilyCallManager config = contactSyncManager.config;
                String accountId = config.accountId;
                if (TextUtils.isEmpty(accountId)) {
                    accountId = config.readHwAccountId();
                }
                modCallLogEntity.setAccountId(accountId);
                modCallLogEntity.setDeviceId(currentDeviceId);
                modCallLogEntity.setDeviceType(platformType);
                for (FamilyCallLog familyCallLog : queryUnreadCallLog) {
                    if (familyCallLog != null) {
                        AppLogger.infoFormatted(ContactSyncManager.TAG, "markCallLog CallLogId:%{public}d logState:%{public}d", Long.valueOf(familyCallLog.getCallLogId()), Integer.valueOf(familyCallLog.getLogState()));
                        CallLogModEntry callLogModEntry = new CallLogModEntry();
                        callLogModEntry.setCallLogId(familyCallLog.getCallLogId());
                        // Every entry is sent with state 1. The current state is only logged.
                        callLogModEntry.setLogState(1);
                        modCallLogEntity.addCallLogId(callLogModEntry);
                    }
                }
                contactSyncManager.contactManager.modifyCallLog(FamilyCallManager.getAccessToken(), modCallLogEntity, contactCallbackAdapter);
            }
            // The local marking does not wait for the server reply.
            this.callHelper.callLogRefresher.markCallLogsRead(this.deviceId);
            batchResponseCollector.onBatchCallCallback(200, null);
            queryUnreadCallLog.clear();
        }
    }

    /**
     * Changes a bound contact number. An operationType of 3 is sent as 0 and any other value as 2;
     * for example, 3 gives 0 and 1 gives 2. Adapter type 0 forwards the reply's extra with 200.
     */
    @Override
    public final void modifyContactNumber(NumberBindingParams numberBindingParams, BatchResponseCollector batchResponseCollector) {
        if (numberBindingParams != null && !TextUtils.isEmpty(numberBindingParams.bindingNumber) && this.requestSender != null) {
            AppLogger.infoFormatted(TAG, "modifyContactNumber deviceId:%{public}s", VoipCallHelper.maskPhoneNumber(this.deviceId));
            VoipCallbackAdapter voipCallbackAdapter = new VoipCallbackAdapter(0, null, batchResponseCollector);
            VoipInitializer voipInitializer = this.requestSender;
            String currentDeviceId = this.deviceId;
            int modifyContactNum;
            if (voipInitializer.voipManager != null && voipInitializer.config != null && !TextUtils.isEmpty(currentDeviceId)) {
                ModifyContactNumEntity modifyContactNumEntity = new ModifyContactNumEntity();
                FamilyCallManager config = voipInitializer.config;
                String accountId = config.accountId;
                if (TextUtils.isEmpty(accountId)) {
                    accountId = config.readHwAccountId();
                }
                modifyContactNumEntity.setAccountId(accountId);
                modifyContactNumEntity.setDeviceId(currentDeviceId);
                modifyContactNumEntity.setPhoneNumber1(VoipCallHelper.normalizeChinaMobile(numberBindingParams.bindingNumber));
                modifyContactNumEntity.setOperationType(numberBindingParams.operationType == 3 ? 0 : 2);
                modifyContactNumEntity.setSmsCode(numberBindingParams.smsCode);
                modifyContactNum = voipInitializer.voipManager.modifyContactNum(FamilyCallManager.getAccessToken(), modifyContactNumEntity, voipCallbackAdapter);
            } else {
                modifyContactNum = 1;
            }
            if (modifyContactNum != 0) {
                AppLogger.warnFormatted(TAG, "modifyContactNumber deviceId:%{public}s", VoipCallHelper.maskPhoneNumber(this.deviceId));
                batchResponseCollector.onBatchCallCallback(3001, null);
            }
        }
    }

    /**
     * Requests an SMS code for the given device and number with device type 4 and the caller's
     * retry count. Missing ids or number, or no sender, means nothing is sent and nothing is
     * reported.
     */
    @Override
    public final void requestSmsCode(String targetDeviceId, String phoneNumber, int retryTimes, BatchResponseCollector batchResponseCollector) {
        if (!TextUtils.isEmpty(targetDeviceId) && !TextUtils.isEmpty(phoneNumber) && this.requestSender != null) {
            AppLogger.infoFormatted(TAG, "requestSmsCode deviceId:%{public}s", VoipCallHelper.maskPhoneNumber(targetDeviceId));
            VoipCallbackAdapter voipCallbackAdapter = new VoipCallbackAdapter(0, null, batchResponseCollector);
            VoipInitializer voipInitializer = this.requestSender;
            int requestSmsCode;
            if (voipInitializer.voipManager != null && !TextUtils.isEmpty(targetDeviceId) && !TextUtils.isEmpty(phoneNumber)) {
                AppLogger.infoFormatted(VoipInitializer.TAG, "requestSmsCode number:%{public}s", VoipCallHelper.maskPhoneNumber(phoneNumber));
                ReqSmsCodeEntity reqSmsCodeEntity = new ReqSmsCodeEntity();
                FamilyCallManager config = voipInitializer.config;
                String accountId = config.accountId;
                if (TextUtils.isEmpty(accountId)) {
                    accountId = config.readHwAccountId();
                }
                reqSmsCodeEntity.setAccountId(accountId);
                reqSmsCodeEntity.setDeviceId(targetDeviceId);
                reqSmsCodeEntity.setPhoneNumber(VoipCallHelper.normalizeChinaMobile(phoneNumber));
                reqSmsCodeEntity.setRetryTimes(retryTimes);
                reqSmsCodeEntity.setDeviceType(4);
                requestSmsCode = voipInitializer.voipManager.requestSmsCode(FamilyCallManager.getAccessToken(), reqSmsCodeEntity, voipCallbackAdapter);
            } else {
                requestSmsCode = 1;
            }
            if (requestSmsCode != 0) {
                AppLogger.warnFormatted(TAG, "requestSmsCode error for device:%{public}s", VoipCallHelper.maskPhoneNumber(this.deviceId));
                batchResponseCollector.onBatchCallCallback(3001, null);
            }
        }
    }

    @Override
    public final void createFamilyContact(Contact contact, BatchResponseCollector batchResponseCollector) {
        if (contact == null) {
            return;
        }
        FamilyCallManager manager = this.callManager;
        String accountId = manager.accountId;
        if (TextUtils.isEmpty(accountId)) {
            accountId = manager.readHwAccountId();
        }
        // An existing local contact is updated instead of adding a second one
        Contact existingContact = getFamilyContactDetail(2, accountId);
        // The existing local contact takes the new number, role and nickname. It is marked local
        // so packRemark in updateContact records the flag.
        if (existingContact != null) {
            existingContact.phoneNumber = contact.phoneNumber;
            existingContact.familyRole = contact.familyRole;
            existingContact.setNickName(contact.nickName);
            existingContact.isLocal = true;
            updateContact(existingContact, batchResponseCollector);
            return;
        }
        contact.isLocal = true;
        addContact(contact, batchResponseCollector);
    }

    /**
     * Requires a stored row for the contact id; without one it reports 3001. isLocal is set when
     * the row belongs to the signed-in account. An empty remark keeps the stored one, and
     * packRemark then wraps both. The extend info is rebuilt from the stored one and the new
     * number.
     */
    @Override
    public final void updateContact(Contact contact, BatchResponseCollector batchResponseCollector) {
        if (contact != null && batchResponseCollector != null) {
            FamilyContactNode query = DbFamilyContactNode.query(contact.getLongContactId());
            if (query == null) {
                AppLogger.warnFormatted(TAG, "updateContact error for device:%{public}s", VoipCallHelper.maskPhoneNumber(this.deviceId));
                batchResponseCollector.onBatchCallCallback(3001, null);
                return;
            }
            FamilyCallManager manager = this.callManager;
            String accountId = null;
            if (manager != null) {
                accountId = manager.accountId;
                if (TextUtils.isEmpty(accountId)) {
                    accountId = manager.readHwAccountId();
                }
            }
            if (manager != null && TextUtils.equals(accountId, query.getAccountId())) {
                contact.isLocal = true;
            } else {
                AppLogger.infoFormatted(TAG, "empty");
            }
            // The stored remark is plain text after parseRemark. packRemark turns it back into
            // JSON before sending.
            if (TextUtils.isEmpty(contact.remark) && !TextUtils.isEmpty(query.getRemark())) {
                contact.remark = query.getRemark();
            }
            packRemark(contact);
            ContactExtInfo updateContactExtInfo = ContactSyncManager.updateContactExtInfo(query.getExtendInfo(), contact.phoneNumber);
            logContact("updateContact", contact);
            logExtInfo("updateContact", updateContactExtInfo);
            ContactCallbackAdapter contactCallbackAdapter = new ContactCallbackAdapter(3, contact, batchResponseCollector);
            ContactSyncManager contactSyncManager = this.contactService;
            if (contactSyncManager == null) {
                return;
            }
            int modifyContact;
            if (contactSyncManager.contactManager != null && contactSyncManager.config != null) {
                ContactInfoEntity contactInfoEntity = new ContactInfoEntity();
                contactInfoEntity.setContactId(contact.getLongContactId());
                contactInfoEntity.setNickName(contact.nickName);
                contactInfoEntity.setPhoneNumber(VoipCallHelper.normalizeChinaMobile(contact.phoneNumber));
                contactInfoEntity.setRemark(contact.remark);
                contactInfoEntity.setRole(contact.familyRole);
                contactInfoEntity.setExtendInfo(updateContactExtInfo);
                ModContactEntity modContactEntity = new ModContactEntity();
                FamilyCallManager config = contactSyncManager.config;
                String configAccountId = config.accountId;
                if (TextUtils.isEmpty(configAccountId)) {
                    configAccountId = config.readHwAccountId();
                }
                modContactEntity.setAccountId(configAccountId);
                // The account id is sent as the device id too, as addContact and queryContacts
                // also do.
                String sentDeviceId = config.accountId;
                if (TextUtils.isEmpty(sentDeviceId)) {
                    sentDeviceId = config.readHwAccountId();
                }
                modContactEntity.setDeviceId(sentDeviceId);
                modContactEntity.setDeviceType(4);
                modContactEntity.setContactInfo(contactInfoEntity);
                AppLogger.infoFormatted(ContactSyncManager.TAG, "updateContact contactId:%{public}d", Long.valueOf(contact.getLongContactId()));
                modifyContact = contactSyncManager.contactManager.modifyContact(FamilyCallManager.getAccessToken(), modContactEntity, contactCallbackAdapter);
            } else {
                modifyContact = 1;
            }
            if (modifyContact != 0) {
                AppLogger.warnFormatted(TAG, "updateContact error for device:%{public}s", VoipCallHelper.maskPhoneNumber(this.deviceId));
                batchResponseCollector.onBatchCallCallback(3001, null);
            }
            query.clearSenseData();
        }
    }

    /**
     * Keeps only filters for this controller's device. If none remain, 200 is reported without a
     * request.
     */
    @Override
    public final void deleteCallLogs(List<CallLogQuery.CallLogFilter> list, BatchResponseCollector batchResponseCollector) {
        if (list != null && this.contactService != null) {
            DelCallLogEntity delCallLogEntity = new DelCallLogEntity();
            FamilyCallManager manager = this.callManager;
            String accountId = manager.accountId;
            if (TextUtils.isEmpty(accountId)) {
                accountId = manager.readHwAccountId();
            }
            delCallLogEntity.setAccountId(accountId);
            delCallLogEntity.setDeviceId(this.deviceId);
            delCallLogEntity.setDeviceType(checkFamilyCallService());
            for (CallLogQuery.CallLogFilter callLogFilter : list) {
                if (callLogFilter != null && TextUtils.equals(callLogFilter.deviceId, this.deviceId)) {
                    CallLogIdEntity callLogIdEntity = new CallLogIdEntity();
                    callLogIdEntity.setCallLogId(callLogFilter.callLogId);
                    delCallLogEntity.addCallLogId(callLogIdEntity);
                }
            }
            if (delCallLogEntity.getCallLogIds().isEmpty()) {
                batchResponseCollector.onBatchCallCallback(200, null);
                return;
            }
            // The kept ids are handed to the adapter so the rows can be removed even when the
            // reply lists no ids.
            ContactCallbackAdapter contactCallbackAdapter = new ContactCallbackAdapter(6, delCallLogEntity.getCallLogIds(), batchResponseCollector);
            ContactSyncManager contactSyncManager = this.contactService;
            int deleteCallLog;
            if (contactSyncManager.contactManager != null && contactSyncManager.config != null) {
                deleteCallLog = contactSyncManager.contactManager.deleteCallLog(FamilyCallManager.getAccessToken(), delCallLogEntity, contactCallbackAdapter);
            } else {
                deleteCallLog = 1;
            }
            if (deleteCallLog != 0) {
                AppLogger.warnFormatted(TAG, "deleteCallLog error for device:%{public}s", VoipCallHelper.maskPhoneNumber(this.deviceId));
                batchResponseCollector.onBatchCallCallback(3001, null);
            }
        }
    }

    /**
     * Registers a device reported by the server. The coordinator sets up a contact manager for it.
     * The device is added to the cache with its comm id, and with its phone number as xinDevId
     * when present. The row is then persisted, and the phone book entry whose number equals the
     * comm id gets its app delete flag reset to 0.
     */
    private void updateLocalDevice(String localDeviceId, DeviceEntity deviceEntity) {
        FamilyCallCoordinator helper = this.callHelper;
        if (helper != null) {
            helper.initContactManager(localDeviceId, deviceEntity.getDeviceType());
        }
        DeviceCallManager deviceCallManager = this.deviceCache;
        if (deviceCallManager != null) {
            FamilyCallDevice addLocalDevice = deviceCallManager.addLocalDevice(localDeviceId, deviceEntity.getDeviceType());
            if (addLocalDevice != null) {
                addLocalDevice.deviceCommId = deviceEntity.getDeviceComId();
                String phoneNumber = deviceEntity.getPhoneNumber();
                if (!TextUtils.isEmpty(phoneNumber)) {
                    addLocalDevice.xinDevId = phoneNumber;
                }
            }
        }
        saveLocalDevice(localDeviceId, deviceEntity);
        PhoneBook phoneBookByNumber = DbPhoneBook.getPhoneBookByNumber(deviceEntity.getDeviceComId());
        if (phoneBookByNumber != null && phoneBookByNumber.getAppDelFlag() != 0) {
            try {
                phoneBookByNumber.setAppDelFlag(0);
                DbPhoneBook.set(phoneBookByNumber.getContactId(), new JSONObject(VoipCallHelper.toStringSafe(phoneBookByNumber)));
            } catch (JSONException e) {
                AppLogger.errorFormatted(TAG, "updateLocalDevice fail deviceId:%{public}s", VoipCallHelper.maskPhoneNumber(phoneBookByNumber.getDeviceId()));
            }
        }
    }

    /**
     * Writes a DeviceEntity as a FamilyLocalDevice row keyed by deviceId. Status true maps to 1
     * and false to 2. The latest login time is also used as the row version.
     */
    private static void saveLocalDevice(String deviceId, DeviceEntity deviceEntity) {
        FamilyLocalDevice familyLocalDevice = new FamilyLocalDevice();
        familyLocalDevice.setDeviceId(deviceId);
        familyLocalDevice.setDeviceComId(deviceEntity.getDeviceComId());
        familyLocalDevice.setUserName(deviceEntity.getUserName());
        familyLocalDevice.setNickName(deviceEntity.getNickName());
        familyLocalDevice.setDeviceType(deviceEntity.getDeviceType());
        familyLocalDevice.setDeviceModel(deviceEntity.getDeviceModel());
        familyLocalDevice.setPhoneNumber(deviceEntity.getPhoneNumber());
        familyLocalDevice.setLatestLoginTime(deviceEntity.getLatestLoginTime());
        familyLocalDevice.setPolicyStr(deviceEntity.getPolicyStr());
        familyLocalDevice.setProfileStr(deviceEntity.getProfileStr());
        familyLocalDevice.setDeviceTypeName(FamilyDeviceInfo.toDeviceTypeName(deviceEntity.getDeviceType()));
        familyLocalDevice.setIsPrivate(deviceEntity.isPrivate());
        familyLocalDevice.setVersion(deviceEntity.getLatestLoginTime());
        familyLocalDevice.setDeviceIndex(deviceEntity.getDeviceIndex());
        familyLocalDevice.setDeviceStatus(deviceEntity.getDeviceStatus() ? 1 : 2);
        familyLocalDevice.setSelectedNumberStr(VoipCallHelper.toStringSafe(deviceEntity.getSelectedNumberList()));
        familyLocalDevice.setRemark(deviceEntity.getDeviceNotes());
        try {
            DbFamilyLocalDevice.set(familyLocalDevice.getDeviceId(), new JSONObject(VoipCallHelper.toStringSafe(familyLocalDevice)));
        } catch (JSONException e) {
            AppLogger.errorFormatted(TAG, "saveLocalDeviceEntity error deviceId:%{public}s", VoipCallHelper.maskPhoneNumber(deviceEntity.getDeviceId()));
        }
        familyLocalDevice.clearSenseData();
    }

    /**
     * Persists a contact from an add or update reply under the reply version. Entries with an
     * empty nickname are skipped. The request's isLocal decides how setNodeAccountId fills the
     * account id.
     */
    private void saveContactInfo(ContactInfoEntity contactInfoEntity, Contact contact, long version) {
        if (!TextUtils.isEmpty(contactInfoEntity.getNickName())) {
            FamilyContactNode familyContactNode = new FamilyContactNode();
            familyContactNode.setContactId(contactInfoEntity.getContactId().longValue());
            familyContactNode.setNickName(contactInfoEntity.getNickName());
            familyContactNode.setPhoneNumber(contactInfoEntity.getPhoneNumber());
            familyContactNode.setRole(contactInfoEntity.getRole());
            familyContactNode.setRemark(parseRemark(contactInfoEntity.getRemark()));
            familyContactNode.setVersion(version);
            familyContactNode.setExtendInfo(VoipCallHelper.toStringSafe(contactInfoEntity.getExtendInfo()));
            familyContactNode.setDeviceId(this.deviceId);
            setNodeAccountId(familyContactNode, contact.isLocal, contactInfoEntity.getExtendInfo());
            try {
                DbFamilyContactNode.set(contactInfoEntity.getContactId().longValue(), new JSONObject(VoipCallHelper.toStringSafe(familyContactNode)));
            } catch (JSONException e) {
                AppLogger.errorFormatted(TAG, "FamilyContactNode error %{public}s", VoipCallHelper.maskPhoneNumber(contactInfoEntity.getNickName()));
            }
            logContactNode("saveContactInfoEntity", familyContactNode);
            familyContactNode.clearSenseData();
        }
    }

    /**
     * Chooses the account id stored on a node. A local contact gets the signed-in account. A
     * friend that matches the own account or the own hashed id gets CommonUtil.sha256Hex of the
     * contact id, as does any contact without extend info or without a friend VoIP id. Any other
     * contact gets its friend VoIP id. Example: contact 42 with no extend info stores
     * sha256Hex("42").
     */
    private void setNodeAccountId(FamilyContactNode familyContactNode, boolean isLocal, ContactExtInfo contactExtInfo) {
        String friendVoipAccountId = "";
        if (isLocal) {
            FamilyCallManager manager = this.callManager;
            String accountId = manager.accountId;
            if (TextUtils.isEmpty(accountId)) {
                accountId = manager.readHwAccountId();
            }
            familyContactNode.setAccountId(accountId);
        } else if (contactExtInfo != null) {
            String friendAccountId = contactExtInfo.getFriendAccountId();
            FamilyCallManager manager = this.callManager;
            String accountId = manager.accountId;
            if (TextUtils.isEmpty(accountId)) {
                accountId = manager.readHwAccountId();
            }
            if (TextUtils.equals(friendAccountId, accountId) || TextUtils.equals(contactExtInfo.getFriendVoipAccountId(), VoipCallHelper.getHashedAccountId())) {
                familyContactNode.setAccountId(CommonUtil.sha256Hex(String.valueOf(familyContactNode.getContactId())));
                return;
            }
            if (!TextUtils.isEmpty(contactExtInfo.getFriendVoipAccountId())) {
                friendVoipAccountId = contactExtInfo.getFriendVoipAccountId();
            }
            if (!TextUtils.isEmpty(friendVoipAccountId)) {
                familyContactNode.setAccountId(friendVoipAccountId);
                return;
            }
            familyContactNode.setAccountId(CommonUtil.sha256Hex(String.valueOf(familyContactNode.getContactId())));
        } else {
            familyContactNode.setAccountId(CommonUtil.sha256Hex(String.valueOf(familyContactNode.getContactId())));
        }
    }

    /**
     * The single id is serialised as a JSON array such as [42] and carried as adapter data.
     * processDeleteContactResponse parses it back to remove the node and the row.
     */
    @Override
    public final void deleteContact(Contact contact, BatchResponseCollector batchResponseCollector) {
        if (contact != null && this.contactService != null) {
            logContact("deleteContact", contact);
            List<Long> arrayList = new ArrayList<>(1);
            arrayList.add(Long.valueOf(contact.getLongContactId()));
            String stringSafe = VoipCallHelper.toStringSafe(arrayList);
            ContactCallbackAdapter contactCallbackAdapter = new ContactCallbackAdapter(2, stringSafe, batchResponseCollector);
            if (this.contactService.deleteContacts(arrayList, contactCallbackAdapter) != 0) {
                AppLogger.warnFormatted(TAG, "deleteContact error for device:%{public}s", VoipCallHelper.maskPhoneNumber(this.deviceId));
                batchResponseCollector.onBatchCallCallback(3001, null);
            }
        }
    }

    /**
     * Returns the nickname for an alias, or "" when nothing matches. A number accepted by
     * isChinaMobile that is this device's own number or a phone-book number resolves through the
     * signed-in account's contact. Other such numbers are matched against this device's contact
     * numbers, and anything else is treated as an account id.
     */
    @Override
    public final String resolveAlias(String alias) {
        if (TextUtils.isEmpty(alias)) {
            return "";
        }
        FamilyContactManager.ContactNode contactNode;
        if (VoipCallHelper.isChinaMobile(alias)) {
            if (isValidNumber(alias)) {
                FamilyCallManager manager = this.callManager;
                if (manager != null) {
                    String accountId = manager.accountId;
                    if (TextUtils.isEmpty(accountId)) {
                        accountId = manager.readHwAccountId();
                    }
                    contactNode = findByName(accountId);
                } else {
                    contactNode = findNodeByDevice(alias);
                }
            } else {
                contactNode = findNodeByDevice(alias);
            }
        } else {
            contactNode = findByName(alias);
        }
        return contactNode != null ? contactNode.nickName : "";
    }

    /**
     * Sends lastUpdateVersion as the query version with query type 0 and device type 4. When the
     * version is 0, the adapter carries true, which makes processQueryContactResponse age out
     * nodes missing from the reply.
     */
    @Override
    public final void queryContacts(BatchResponseCollector batchResponseCollector) {
        if (this.contactService != null) {
            AppLogger.infoFormatted(TAG, "queryContact deviceId:%{public}s lastUpdateVersion:%{public}d", VoipCallHelper.maskPhoneNumber(this.deviceId), Long.valueOf(this.lastUpdateVersion));
            ContactCallbackAdapter contactCallbackAdapter = new ContactCallbackAdapter(4, Boolean.valueOf(this.lastUpdateVersion == 0), batchResponseCollector);
            ContactSyncManager contactSyncManager = this.contactService;
            long version = this.lastUpdateVersion;
            int result;
            if (contactSyncManager.contactManager != null && contactSyncManager.config != null) {
                QueryContactEntity queryContactEntity = new QueryContactEntity();
                FamilyCallManager config = contactSyncManager.config;
                String accountId = config.accountId;
                if (TextUtils.isEmpty(accountId)) {
                    accountId = config.readHwAccountId();
                }
                queryContactEntity.setAccountId(accountId);
                queryContactEntity.setQueryType(0);
                queryContactEntity.setDeviceType(4);
                queryContactEntity.setVersion(version);
                String sentDeviceId = config.accountId;
                if (TextUtils.isEmpty(sentDeviceId)) {
                    sentDeviceId = config.readHwAccountId();
                }
                queryContactEntity.setDeviceId(sentDeviceId);
                result = contactSyncManager.contactManager.queryContact(FamilyCallManager.getAccessToken(), queryContactEntity, contactCallbackAdapter);
            } else {
                result = 1;
            }
            if (result != 0) {
                AppLogger.warnFormatted(TAG, "queryContact error for device:%{public}s", VoipCallHelper.maskPhoneNumber(this.deviceId));
                batchResponseCollector.onBatchCallCallback(3001, null);
            }
        }
    }

    /**
     * Refuses with 3005 once contactNodes holds 50 or more nodes. The reply goes to
     * processAddContactResponse with this Contact as adapter data.
     */
    @Override
    public final void addContact(Contact contact, BatchResponseCollector batchResponseCollector) {
        if (contact != null && batchResponseCollector != null && this.contactService != null) {
            if (contactNodes.size() >= 50) {
                batchResponseCollector.onBatchCallCallback(3005, null);
                return;
            }
            // The extend info is built from the original number before an old-style contact
            // (oldContactFlags 1) has its number cleared. The number is then sent only inside the
            // extend info.
            ContactExtInfo updateContactExtInfo = ContactSyncManager.updateContactExtInfo(contact.extendInfo, contact.phoneNumber);
            if (contact.oldContactFlags == 1) {
                contact.phoneNumber = "";
            }
            packRemark(contact);
            logContact("addContact", contact);
            logExtInfo("addContact", updateContactExtInfo);
            ContactCallbackAdapter contactCallbackAdapter = new ContactCallbackAdapter(1, contact, batchResponseCollector);
            ContactSyncManager contactSyncManager = this.contactService;
            int addContact;
            if (contactSyncManager.contactManager != null && contactSyncManager.config != null) {
                AddContactsEntity addContactsEntity = new AddContactsEntity();
                FamilyCallManager config = contactSyncManager.config;
                String accountId = config.accountId;
                if (TextUtils.isEmpty(accountId)) {
                    accountId = config.readHwAccountId();
                }
                addContactsEntity.setAccountId(accountId);
                String sentDeviceId = config.accountId;
                if (TextUtils.isEmpty(sentDeviceId)) {
                    sentDeviceId = config.readHwAccountId();
                }
                addContactsEntity.setDeviceId(sentDeviceId);
                addContactsEntity.setDeviceType(4);
                ContactEntity contactEntity = new ContactEntity();
                contactEntity.setNickName(contact.nickName);
                contactEntity.setRole(contact.familyRole);
                contactEntity.setPhoneNumber(VoipCallHelper.normalizeChinaMobile(contact.phoneNumber));
                contactEntity.setRemark(contact.remark);
                contactEntity.setExtendInfo(updateContactExtInfo);
                addContactsEntity.addContactsList(contactEntity);
                addContact = contactSyncManager.contactManager.addContact(FamilyCallManager.getAccessToken(), addContactsEntity, contactCallbackAdapter);
            } else {
                addContact = 1;
            }
            if (addContact != 0) {
                AppLogger.warnFormatted(TAG, "addContact error accountId:%{public}s", VoipCallHelper.maskPhoneNumber(contact.accountId));
                batchResponseCollector.onBatchCallCallback(3001, null);
            }
        }
    }

    /**
     * True when the number matches the local device's xinDevId under isNumberMatch, or is in the
     * phone book. With no local device for deviceId the answer is false, even for a phone-book
     * number.
     */
    @Override
    public final boolean isValidNumber(String number) {
        FamilyCallDevice familyCallDevice;
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        FamilyCallManager manager = this.callManager;
        if (manager == null) {
            return false;
        }
        String currentDeviceId = this.deviceId;
        if (manager.familyDeviceManager == null || TextUtils.isEmpty(currentDeviceId)) {
            familyCallDevice = null;
        } else {
            familyCallDevice = manager.familyDeviceManager.getLocalDevice(currentDeviceId);
        }
        if (familyCallDevice == null) {
            return false;
        }
        if (VoipCallHelper.isNumberMatch(number, familyCallDevice.xinDevId)) {
            return true;
        }
        FamilyCallCoordinator helper = this.callHelper;
        if (helper != null && helper.isPhoneNumberInPhoneBook(number)) {
            return true;
        }
        return false;
    }

    /**
     * Queries friend accounts' devices through DeviceCallSender instead of the VoIP manager. An
     * empty list returns without calling the collector. The request is queued on TaskExecutor as a
     * DelayedInvocation only when an access token exists; otherwise nothing is queued and the
     * collector is not called.
     */
    @Override
    public final void queryFriendDevices(List<FriendAccount> list, BatchResponseCollector batchResponseCollector) {
        FamilyCallManager manager = this.callManager;
        if (manager != null && manager.deviceSyncer != null) {
            if (list.isEmpty()) {
                return;
            }
            DeviceCallSender remoteDeviceClient = this.callManager.deviceSyncer;
            ProgressListener responseCallback = new ProgressListener() {
                // In this listener onFinish is the failure path and reports 202.
                @Override
                public final void onFinish(int statusCode, Object response) {
                    AppLogger.warnFormatted(FamilyCallController.TAG, "processRemoteDevice fail statusCode:%{public}d", Integer.valueOf(statusCode));
                    batchResponseCollector.onBatchCallCallback(202, null);
                }

                // Registers the devices of each well-formed group under one shared timestamp. It
                // then calls agingRemoteDevices for every requested friend account with that same
                // timestamp. An empty or unparsable reply reports 200 without registering or
                // aging.
                @Override
                public final void onUpdate(int statusCode, Object response) {
                    List<DeviceQueryResult> groups = DeviceCallSender.parseRemoteDevices((String) response);
                    if (groups != null && !groups.isEmpty()) {
                        AppLogger.infoFormatted(FamilyCallController.TAG, "processRemoteDevice remoteDeviceEntities size:%{public}d", Integer.valueOf(groups.size()));
                        long currentTimeMillis = System.currentTimeMillis();
                        for (DeviceQueryResult group : groups) {
                            if (group != null && group.deviceList != null && group.queryId != null) {
                                FriendAccount account = group.queryId;
                                AppLogger.infoFormatted(FamilyCallController.TAG, "processRemoteDevice device size:%{public}d friendAccountId:%{public}s %{public}s", Integer.valueOf(group.deviceList.size()), VoipCallHelper.maskPhoneNumber(account.friendAccountId), VoipCallHelper.maskPhoneNumber(account.friendVoipAccountId));
                                FamilyCallController.saveRemoteDevice(group, currentTimeMillis);
                                continue;
                            }
                            AppLogger.warnLog(FamilyCallController.TAG, "processRemoteDevice invalid param");
                        }
                        for (FriendAccount account : list) {
                            if (account != null) {
                                FamilyCallController.agingRemoteDevices(account.friendAccountId, currentTimeMillis);
                            }
                        }
                        batchResponseCollector.onBatchCallCallback(200, null);
                        return;
                    }
                    batchResponseCollector.onBatchCallCallback(200, null);
                }
            };
            if (!TextUtils.isEmpty(FamilyCallManager.getAccessToken()) && !list.isEmpty()) {
                DeviceCallSender.initClient(FamilyCallManager.getAccessToken());
                StringBuilder builder = new StringBuilder("/v1/call").append("/voip/remoteDeviceQuery");
                DeviceQuery remoteDeviceQuery = new DeviceQuery();
                FamilyCallManager config = remoteDeviceClient.config;
                String accountId = config.accountId;
                if (TextUtils.isEmpty(accountId)) {
                    accountId = config.readHwAccountId();
                }
                remoteDeviceQuery.accountId = accountId;
                remoteDeviceQuery.accountIdList = list;
                // As in releaseVoipNumber, the requester is identified by the account id as device
                // id and type 3.
                remoteDeviceQuery.deviceType = 3;
                remoteDeviceQuery.deviceId = remoteDeviceClient.config.accountId;
                remoteDeviceQuery.queryType = 0;
                String path = builder.toString();
                TaskExecutor.execute(new DelayedInvocation(remoteDeviceClient, remoteDeviceQuery, path, "voipv2", responseCallback));
            }
        }
    }

    /**
     * Parses the JSON id list carried by the adapter. A non-empty list takes the version from the
     * reply and removes each id from contactNodes and the DB. An empty or unparsable list leaves
     * the version as it was and still returns 200.
     */
    private int processDeleteContactResponse(Object response, Object requestData) {
        if (!(response instanceof ContactIdListEntity) || !(requestData instanceof String)) {
            return 202;
        }
        ContactIdListEntity contactIdListEntity = (ContactIdListEntity) response;
        List<Long> parseList = GsonUtils.parseList((String) requestData, Long.class);
        if (parseList != null && !parseList.isEmpty()) {
            this.lastUpdateVersion = contactIdListEntity.getVersion().longValue();
            AppLogger.infoFormatted(TAG, "processDeleteContactResponse version:%{public}d", Long.valueOf(this.lastUpdateVersion));
            for (Long contactId : parseList) {
                long longValue = contactId.longValue();
                AppLogger.infoFormatted(TAG, "processDeleteContactResponse contactId:%{public}d", Long.valueOf(longValue));
                removeContactNode(longValue);
                DbFamilyContactNode.remove(longValue);
            }
        }
        return 200;
    }

    /**
     * Prefers the ids the server returns. When it returns none, the requested ids are removed
     * instead. Only CallLogIdEntity items are acted on, and only in this device's log rows.
     */
    private void processDeleteCallLogResponse(Object response, List<?> list) {
        AppLogger.infoFormatted(TAG, "processDeleteCallLog deviceId:%{public}s", VoipCallHelper.maskPhoneNumber(this.deviceId));
        if (this.contactService != null) {
            List<?> parseList = ContactSyncManager.parseCallLogIds(response);
            if (parseList != null && !parseList.isEmpty()) {
                removeCallLogs(parseList);
            } else {
                removeCallLogs(list);
            }
        }
    }

    private void removeCallLogs(List<?> list) {
        if (list != null && !list.isEmpty()) {
            for (Object item : list) {
                if (item instanceof CallLogIdEntity) {
                    CallLogIdEntity callLogIdEntity = (CallLogIdEntity) item;
                    AppLogger.infoFormatted(TAG, "processDeleteCallLog call log id:%{public}d", callLogIdEntity.getCallLogId());
                    DbFamilyCallLog.remove(this.deviceId, callLogIdEntity.getCallLogId().longValue());
                }
            }
        }
    }

    /**
     * Applies a contact query reply. It marks the controller initialized, stores the version, and
     * for each valid entry adds a node stamped with the current time and writes its row. An entry
     * is valid when it has a nickname and either a phone number or a friend VoIP account id. A
     * null contact list returns after initialized is set, before the version, aging or event.
     */
    private void processQueryContactResponse(Object response, Object requestData, BatchResponseCollector batchResponseCollector) {
        if (!(response instanceof ContactListEntity) || !(requestData instanceof Boolean)) {
            batchResponseCollector.onBatchCallCallback(202, null);
            return;
        }
        this.initialized = true;
        ContactListEntity contactListEntity = (ContactListEntity) response;
        if (contactListEntity.getContactsList() == null) {
            return;
        }
        this.lastUpdateVersion = contactListEntity.getVersion().longValue();
        long currentTimeMillis = System.currentTimeMillis();
        AppLogger.infoFormatted(TAG, "processQueryContactResponse lastUpdateVersion:%{public}d aging:%{public}b size:%{public}d", Long.valueOf(this.lastUpdateVersion), requestData, Integer.valueOf(contactListEntity.getContactsList().size()));
        long hashedAccountContactId = 0;
        long localContactId = 0;
        for (ContactEntity contactEntity : contactListEntity.getContactsList()) {
            boolean isValid;
            if (contactEntity != null) {
                if (TextUtils.isEmpty(contactEntity.getPhoneNumber()) && (contactEntity.getExtendInfo() == null || TextUtils.isEmpty(contactEntity.getExtendInfo().getFriendVoipAccountId()))) {
                    AppLogger.warnFormatted(TAG, "invalid contactEntity contactId:%{public}d", contactEntity.getContactId());
                    isValid = false;
                } else if (!TextUtils.isEmpty(contactEntity.getNickName())) {
                    isValid = true;
                } else {
                    AppLogger.warnFormatted(TAG, "invalid contactEntity nickName contactId:%{public}d", contactEntity.getContactId());
                    isValid = false;
                }
            } else {
                isValid = false;
            }
            if (isValid) {
                AppLogger.infoFormatted(TAG, "%{public}s contactId:%{public}d role:%{public}d phoneNumber:%{public}s nickName:%{public}s remark:%{public}s", "processQueryContactResponse", contactEntity.getContactId(), Integer.valueOf(contactEntity.getRole()), VoipCallHelper.maskPhoneNumber(contactEntity.getPhoneNumber()), VoipCallHelper.maskPhoneNumber(contactEntity.getNickName()), contactEntity.getRemark());
                logExtInfo("processQueryContactResponse", contactEntity.getExtendInfo());
                FamilyContactManager.ContactNode addContactNode = addContactNode(contactEntity.getContactId().longValue(), contactEntity.getNickName(), currentTimeMillis, 1);
                if (addContactNode != null) {
                    addContactNode.familyRole = contactEntity.getRole();
                    addContactNode.contactKey = contactEntity.getPhoneNumber();
                }
                // Two candidates for the own contact are tracked: one whose friend VoIP id equals
                // the hashed own account, and one whose remark carries the local flag. A later
                // match overwrites an earlier one.
                if (contactEntity.getExtendInfo() != null && TextUtils.equals(contactEntity.getExtendInfo().getFriendVoipAccountId(), VoipCallHelper.getHashedAccountId())) {
                    hashedAccountContactId = contactEntity.getContactId().longValue();
                }
                if (isLocalContact(contactEntity)) {
                    localContactId = contactEntity.getContactId().longValue();
                }
                FamilyContactNode familyContactNode = new FamilyContactNode();
                familyContactNode.setContactId(contactEntity.getContactId().longValue());
                familyContactNode.setNickName(contactEntity.getNickName());
                familyContactNode.setPhoneNumber(contactEntity.getPhoneNumber());
                familyContactNode.setRole(contactEntity.getRole());
                familyContactNode.setRemark(parseRemark(contactEntity.getRemark()));
                familyContactNode.setExtendInfo(VoipCallHelper.toStringSafe(contactEntity.getExtendInfo()));
                familyContactNode.setVersion(currentTimeMillis);
                familyContactNode.setDeviceId(this.deviceId);
                // Every row is saved first with isLocal false. The own contact's account id is
                // corrected after the loop.
                setNodeAccountId(familyContactNode, false, contactEntity.getExtendInfo());
                try {
                    DbFamilyContactNode.set(contactEntity.getContactId().longValue(), new JSONObject(VoipCallHelper.toStringSafe(familyContactNode)));
                } catch (JSONException e) {
                    AppLogger.errorFormatted(TAG, "saveContactEntity error contactId:%{public}d", contactEntity.getContactId());
                }
                logContactNode("saveContactEntity", familyContactNode);
                familyContactNode.clearSenseData();
            }
        }
        AppLogger.infoFormatted(TAG, "setLocalContact old:%{public}d new:%{public}d", Long.valueOf(hashedAccountContactId), Long.valueOf(localContactId));
        FamilyContactNode localNode;
        // The local flag wins over the hashed-id match. Example: local flag on id 9 and hashed
        // match on id 7 means row 9 gets the signed-in account; with only 7 found, row 7 gets it.
        // A contact id of 0 counts as not found.
        if (localContactId != 0) {
            localNode = DbFamilyContactNode.query(localContactId);
        } else if (hashedAccountContactId != 0) {
            localNode = DbFamilyContactNode.query(hashedAccountContactId);
        } else {
            AppLogger.warnFormatted(TAG, "can not find local contact");
            localNode = null;
        }
        if (localNode == null) {
            AppLogger.warnFormatted(TAG, "can not find local contact");
        } else {
            FamilyCallManager manager = this.callManager;
            String accountId = manager.accountId;
            if (TextUtils.isEmpty(accountId)) {
                accountId = manager.readHwAccountId();
            }
            localNode.setAccountId(accountId);
            try {
                DbFamilyContactNode.set(localNode.getContactId(), new JSONObject(VoipCallHelper.toStringSafe(localNode)));
            } catch (JSONException e) {
                AppLogger.errorFormatted(TAG, "saveContactEntity error contactId:%{public}d", localNode.getContactId());
            }
            localNode.clearSenseData();
        }
        // Aging runs only for full queries and uses the same timestamp given to every node from
        // this reply.
        if (((Boolean) requestData).booleanValue()) {
            agingContactNodes(currentTimeMillis);
        }
        this.callManager.sendEvent(4, "update");
    }

    /**
     * Stores the reply version, then adds each returned contact as a node and saves it under that
     * version. The request Contact's isLocal is used for all returned entries.
     */
    private int processAddContactResponse(Object response, Object requestData) {
        if (!(response instanceof NewContactListEntity) || !(requestData instanceof Contact)) {
            return 202;
        }
        Contact contact = (Contact) requestData;
        logContact("processAddContactResponse contactInfo", contact);
        NewContactListEntity newContactListEntity = (NewContactListEntity) response;
        this.lastUpdateVersion = newContactListEntity.getVersion().longValue();
        for (ContactInfoEntity contactInfoEntity : newContactListEntity.getContactsList()) {
            if (contactInfoEntity != null) {
                logContactInfo("processAddContactResponse", contactInfoEntity);
                logExtInfo("processAddContactResponse", contactInfoEntity.getExtendInfo());
                FamilyContactManager.ContactNode addContactNode = addContactNode(contactInfoEntity.getContactId().longValue(), contactInfoEntity.getNickName(), System.currentTimeMillis(), 1);
                if (addContactNode != null) {
                    addContactNode.familyRole = contactInfoEntity.getRole();
                    addContactNode.contactKey = contactInfoEntity.getPhoneNumber();
                }
                saveContactInfo(contactInfoEntity, contact, newContactListEntity.getVersion().longValue());
            }
        }
        return 200;
    }

    /**
     * Works like the add handler for a single contact. A reply without contact info gives 202 and
     * leaves the version unchanged.
     */
    private int processUpdateContactResponse(Object response, Object requestData) {
        if (!(response instanceof NewContactEntity) || !(requestData instanceof Contact)) {
            return 202;
        }
        NewContactEntity newContactEntity = (NewContactEntity) response;
        ContactInfoEntity contactInfo = newContactEntity.getContactInfo();
        if (contactInfo == null) {
            return 202;
        }
        logContactInfo("processUpdateContactResponse", contactInfo);
        logExtInfo("processUpdateContactResponse", contactInfo.getExtendInfo());
        this.lastUpdateVersion = newContactEntity.getVersion();
        FamilyContactManager.ContactNode addContactNode = addContactNode(contactInfo.getContactId().longValue(), contactInfo.getNickName(), System.currentTimeMillis(), 1);
        if (addContactNode != null) {
            addContactNode.familyRole = contactInfo.getRole();
            addContactNode.contactKey = contactInfo.getPhoneNumber();
        }
        saveContactInfo(contactInfo, (Contact) requestData, newContactEntity.getVersion());
        return 200;
    }

    /**
     * Empty or non-numeric reasons give 8; for example, "3" gives 3 and "x" gives 8.
     */
    private static int parseCallReason(String reason) {
        int callReason = 8;
        if (TextUtils.isEmpty(reason)) {
            return 8;
        }
        try {
            callReason = Integer.parseInt(reason);
        } catch (NumberFormatException e) {
            AppLogger.errorLog(TAG, "getCallReason");
        }
        return callReason;
    }

    /**
     * The count comes from DbFamilyCallLog without a device argument and is reported as a decimal
     * string with 200.
     */
    @Override
    public final void queryMissedCallCount(BatchResponseCollector batchResponseCollector) {
        long missedCallLogNumber = DbFamilyCallLog.getMissedCallLogNumber();
        AppLogger.infoFormatted(TAG, "getMissedCallLogCount:%{public}d", Long.valueOf(missedCallLogNumber));
        batchResponseCollector.onBatchCallCallback(200, String.valueOf(missedCallLogNumber));
    }

    /**
     * Converts a call log reply into FamilyCallLog rows for this device and hands them to the
     * coordinator's call log refresher with the query version. Nothing happens without the
     * manager, contact service, coordinator, or a local device for deviceId.
     */
    private void processQueryCallLog(Object response, Object requestData) {
        if (!(requestData instanceof Long) || response == null) {
            return;
        }
        FamilyCallManager manager = this.callManager;
        if (manager == null || this.contactService == null || this.callHelper == null) {
            return;
        }
        String currentDeviceId = this.deviceId;
        FamilyCallDevice localDevice = null;
        if (!(manager.familyDeviceManager == null || TextUtils.isEmpty(currentDeviceId))) {
            localDevice = manager.familyDeviceManager.getLocalDevice(currentDeviceId);
        }
        if (localDevice == null) {
            AppLogger.warnFormatted(TAG, "processQueryCallLog can not find local device:%{public}s", VoipCallHelper.maskPhoneNumber(this.deviceId));
            return;
        }
        AppLogger.infoFormatted(TAG, "processQueryCallLog deviceId:%{public}s", VoipCallHelper.maskPhoneNumber(this.deviceId));
        List<CallLogEntity> parseCallLogs = ContactSyncManager.parseCallLogs(response);
        if (parseCallLogs == null || parseCallLogs.isEmpty()) {
            return;
        }
        // Reached only when the reply has logs. An empty reply leaves lastQueryTime unchanged, so
        // the next incremental query starts from the same point.
        this.lastQueryTime = this.queryTime;
        AppLogger.infoFormatted(TAG, "processQueryCallLog size:%{public}d", Integer.valueOf(parseCallLogs.size()));
        List<FamilyCallLog> arrayList = new ArrayList<>();
        for (CallLogEntity callLogEntity : parseCallLogs) {
            if (callLogEntity != null) {
                // Entries missing the remote number or either comm id are skipped. Entries are
                // accepted while the list holds 100 or fewer, so at most 101 are kept per reply.
                if (TextUtils.isEmpty(callLogEntity.getRemotephoneNumber()) || TextUtils.isEmpty(callLogEntity.getLocalDeviceComId()) || TextUtils.isEmpty(callLogEntity.getRemoteDeviceComId())) {
                    AppLogger.warnLog(TAG, "processQueryCallLog error para CallLog");
                } else if (arrayList.size() > 100) {
                    AppLogger.warnLog(TAG, "reach max call log");
                } else {
                    String localDeviceId = this.deviceId;
                    int platformType = checkFamilyCallService();
                    long version = ((Long) requestData).longValue();
                    FamilyCallLog callLog = new FamilyCallLog();
                    callLog.setLocalDeviceId(localDeviceId);
                    callLog.setLocalDeviceCommId(callLogEntity.getLocalDeviceComId());
                    callLog.setCallLogId(callLogEntity.getCallLogId().longValue());
                    // A zero duration is stored as -1. Direction 1 is stored as 0 and any other
                    // value as 1, and remote type 2 is stored as 4. Example: duration 0, direction
                    // 1, remote type 2 becomes -1, 0, 4.
                    callLog.setCallDuration(callLogEntity.getCallDuration() == 0 ? -1 : callLogEntity.getCallDuration());
                    callLog.setCallDirection(callLogEntity.getCallDirection() == 1 ? 0 : 1);
                    callLog.setCallReason(parseCallReason(callLogEntity.getCallReason()));
                    callLog.setCallStartTime(callLogEntity.getCallStartTime().longValue());
                    callLog.setCallType(callLogEntity.getCallType());
                    callLog.setLocalDeviceType(platformType);
                    callLog.setRemoteDeviceCommId(callLogEntity.getRemoteDeviceComId());
                    callLog.setRemoteDeviceType(callLogEntity.getRemoteDeviceType() == 2 ? 4 : callLogEntity.getRemoteDeviceType());
                    callLog.setVersion(version);
                    callLog.setLogState(callLogEntity.getLogState().intValue());
                    // The remote device found by the remote comm id fills gaps. A negative remote
                    // type takes its retryCount, and a special speaker number is replaced by its
                    // token. SessionInfo objects built in processRemoteDevice keep the device type
                    // in retryCount and the owner's number in token.
                    SessionInfo remoteDevice = this.callManager.familyDeviceManager.getRemoteDevice(callLogEntity.getRemoteDeviceComId());
                    if (callLogEntity.getRemoteDeviceType() < 0 && remoteDevice != null) {
                        callLog.setRemoteDeviceType(remoteDevice.retryCount);
                    }
                    callLog.setRemotePhoneNumber(callLogEntity.getRemotephoneNumber());
                    if (VoipCallHelper.isSpecialSpeakerNumber(callLogEntity.getRemotephoneNumber()) && remoteDevice != null) {
                        callLog.setRemotePhoneNumber(remoteDevice.token);
                    }
                    arrayList.add(callLog);
                }
            }
        }
        this.callHelper.callLogRefresher.addCallLogs(arrayList, ((Long) requestData).longValue());
        arrayList.clear();
    }

    /**
     * Handles a remote device info reply. It acts only when the request data is the JSON number
     * list, the coordinator has a device registry, and RemoteCapabilityManager's enable check
     * accepts the parsed list. All devices registered here share one timestamp.
     */
    private void processRemoteDevice(Object requestData, Object response) {
        if (requestData instanceof String) {
            List<RemoteDevInfoEntity> parseRemoteDeviceInfo = RemoteCapabilityManager.parseRemoteDeviceInfo(response);
            if (this.callHelper.deviceRegistry != null && RemoteCapabilityManager.isUserHiCallEnable(parseRemoteDeviceInfo)) {
                long currentTimeMillis = System.currentTimeMillis();
                for (RemoteDevInfoEntity remoteDevInfoEntity : parseRemoteDeviceInfo) {
                    // Only entries with a device list whose number is in the contact database are
                    // saved. Only devices
                    // whose type passes isActiveCallState are registered.
                    if (remoteDevInfoEntity != null && remoteDevInfoEntity.getDeviceList() != null
                            && FamilyCallCoordinator.isContactInDatabase(remoteDevInfoEntity.getPhoneNumber())) {
                        for (RemoteDeviceEntity remoteDeviceEntity : remoteDevInfoEntity.getDeviceList()) {
                            if (remoteDeviceEntity != null) {
                                AppLogger.infoFormatted(TAG, "saveRemoteDeviceEntity phoneNumber:%{public}s commId:%{public}s deviceType:%{public}s sdkVersion:%{public}s", VoipCallHelper.maskPhoneNumber(remoteDevInfoEntity.getPhoneNumber()), VoipCallHelper.maskPhoneNumber(remoteDeviceEntity.getDeviceComId()), remoteDeviceEntity.getDeviceTypeName(), remoteDeviceEntity.getSdkVersion());
                                if (FamilyCallManager.isActiveCallState(remoteDeviceEntity.getDeviceType())) {
                                    SessionInfo sessionInfo = new SessionInfo();
                                    // SessionInfo fields are reused to hold device data: url holds
                                    // the comm id, retryCount the device type, title the type
                                    // name, message the notes, code the device index, token the
                                    // owner's number, expireTime the last login, packageName the
                                    // profile, and appVersion the SDK version.
                                    sessionInfo.url = remoteDeviceEntity.getDeviceComId();
                                    sessionInfo.retryCount = remoteDeviceEntity.getDeviceType();
                                    sessionInfo.title = remoteDeviceEntity.getDeviceTypeName();
                                    sessionInfo.message = remoteDeviceEntity.getDeviceNotes();
                                    sessionInfo.code = remoteDeviceEntity.getDeviceIndex();
                                    sessionInfo.enabled = remoteDeviceEntity.isPrivate();
                                    sessionInfo.token = remoteDevInfoEntity.getPhoneNumber();
                                    sessionInfo.expireTime = remoteDeviceEntity.getLatestLoginTime();
                                    sessionInfo.packageName = remoteDeviceEntity.getProfileStr();
                                    sessionInfo.appVersion = remoteDeviceEntity.getSdkVersion();
                                    sessionInfo.timestamp = currentTimeMillis;
                                    SessionConfigRegistry.registerConfig(sessionInfo.url, sessionInfo);
                                }
                            }
                        }
                        // Each saved number is aged with the shared timestamp right after its
                        // devices are registered.
                        agingRemoteDevices(remoteDevInfoEntity.getPhoneNumber(), currentTimeMillis);
                    }
                }
                // Every requested number is aged with the same timestamp, including numbers the
                // reply did not mention.
                List<String> parseList = GsonUtils.parseList((String) requestData, String.class);
                if (parseList != null) {
                    for (String number : parseList) {
                        if (!TextUtils.isEmpty(number)) {
                            agingRemoteDevices(number, currentTimeMillis);
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same field mapping as processRemoteDevice, but registers every device without the
     * active-state filter. message is empty and token holds the friend account id instead of a
     * phone number. The caller has already checked that deviceList and queryId are non-null.
     */
    private static void saveRemoteDevice(DeviceQueryResult remoteDeviceGroup, long timestamp) {
        for (LoginDeviceInfo remoteDeviceItem : remoteDeviceGroup.deviceList) {
            if (remoteDeviceItem != null) {
                AppLogger.infoFormatted(TAG, "saveRemoteDevice deviceComId:%{public}s deviceType:%{public}s sdkVersion:%{public}s", VoipCallHelper.maskPhoneNumber(remoteDeviceItem.deviceComId), remoteDeviceItem.deviceTypeName, remoteDeviceItem.sdkVersion);
                SessionInfo sessionInfo = new SessionInfo();
                sessionInfo.url = remoteDeviceItem.deviceComId;
                sessionInfo.retryCount = remoteDeviceItem.deviceType;
                sessionInfo.title = remoteDeviceItem.deviceTypeName;
                sessionInfo.message = "";
                sessionInfo.enabled = remoteDeviceItem.isPrivate;
                sessionInfo.token = remoteDeviceGroup.queryId.friendAccountId;
                sessionInfo.expireTime = remoteDeviceItem.latestLoginTime;
                sessionInfo.packageName = remoteDeviceItem.profile;
                sessionInfo.appVersion = remoteDeviceItem.sdkVersion;
                sessionInfo.timestamp = timestamp;
                SessionConfigRegistry.registerConfig(sessionInfo.url, sessionInfo);
            }
        }
    }

    /**
     * Rebuilds local device state from the server's full device list. The number index is first
     * replaced with the reply's contact numbers when that list is present. Device handling then
     * runs only when the device list is non-empty.
     */
    private void processLocalDeviceResponse(DevInfoEntity devInfoEntity) {
        if (this.callHelper.phoneNumberIndex != null) {
            ContactNumberManager selectedNumbers = this.callHelper.phoneNumberIndex;
            List<String> contactNumberList = devInfoEntity.getContactNumberList();
            if (contactNumberList != null) {
                selectedNumbers.numberCache.clear();
                AppLogger.infoLog(ContactNumberManager.logTag, new Object[]{"updateContactNumber contactNumber size:", Integer.valueOf(contactNumberList.size())});
                for (String number : contactNumberList) {
                    AppLogger.infoLog(ContactNumberManager.logTag, new Object[]{"updateContactNumber number", VoipCallHelper.maskPhoneNumber(number)});
                    selectedNumbers.addNumber(number);
                }
                contactNumberList.clear();
            }
        }
        if (devInfoEntity.getDeviceList() != null && !devInfoEntity.getDeviceList().isEmpty()) {
            AppLogger.infoFormatted(TAG, "processLocalDeviceResponse device size:%{public}d", Integer.valueOf(devInfoEntity.getDeviceList().size()));
            // The stored local device table is cleared and cached entries of type 5 or 7 are
            // dropped. The loop below re-adds whatever the reply still lists.
            DbFamilyLocalDevice.clear();
            DeviceCallManager cache = this.deviceCache;
            if (!(cache == null || cache.devices == null || cache.devices.isEmpty())) {
                for (Map.Entry<String, FamilyCallDevice> entry : cache.devices.entrySet()) {
                    if (entry != null) {
                        FamilyCallDevice value = entry.getValue();
                        if (value != null && (value.type == 5 || value.type == 7)) {
                            cache.devices.remove(entry.getKey());
                        }
                    }
                }
            }
            long productDefine = 0;
            for (DeviceEntity deviceEntity : devInfoEntity.getDeviceList()) {
                if (deviceEntity != null) {
                    AppLogger.infoFormatted(TAG, "processLocalDeviceResponse number:%{public}s deviceId:%{public}s commId:%{public}s deviceType:%{public}d nickName:%{public}s", VoipCallHelper.maskPhoneNumber(deviceEntity.getPhoneNumber()), VoipCallHelper.maskPhoneNumber(deviceEntity.getDeviceId()), VoipCallHelper.maskPhoneNumber(deviceEntity.getDeviceComId()), Integer.valueOf(deviceEntity.getDeviceType()), VoipCallHelper.maskPhoneNumber(deviceEntity.getNickName()));
                    // Type 4 is stored under its own id. Type 3 is the own device, stored under
                    // the account id, and also sets call protection and the default speaker index.
                    // Types 5 and 7 are cached and saved, and any other type is only logged.
                    if (deviceEntity.getDeviceType() == 4) {
                        updateLocalDevice(deviceEntity.getDeviceId(), deviceEntity);
                    } else if (deviceEntity.getDeviceType() == 3) {
                        // A missing cache, manager or sender ends the method here. The later
                        // entities and the default speaker step are then skipped.
                        if (!(this.deviceCache != null && this.callManager != null && this.requestSender != null)) {
                            AppLogger.warnLog(TAG, "processLocalDeviceResponse:isInstanceValid:false");
                            return;
                        }
                        DeviceCallManager deviceCallManager = this.deviceCache;
                        PolicyEntity policy = deviceEntity.getPolicy();
                        if (policy != null) {
                            AppLogger.infoFormatted(DeviceCallManager.tag, "setPolicy CallProtection:%{public}d", policy.getCallProtection());
                            // Call protection "contacts" maps to version 0 and any other value to
                            // 1. applyVoipNumber maps a version of 0 back to "contacts" when it
                            // builds a default policy.
                            if (TextUtils.equals("contacts", policy.getCallProtection())) {
                                deviceCallManager.version = 0;
                            } else {
                                deviceCallManager.version = 1;
                            }
                        }
                        updateLocalDevice(this.callManager.accountId, deviceEntity);
                        // Only the own device supplies the product define, which is its default
                        // speaker index. A later type 3 entity overwrites an earlier one.
                        productDefine = VoipInitializer.getProductDefine(deviceEntity.getProfile());
                    } else if (deviceEntity.getDeviceType() == 7 || deviceEntity.getDeviceType() == 5) {
                        if (this.deviceCache != null) {
                            this.deviceCache.addLocalDevice(deviceEntity.getDeviceId(), deviceEntity.getDeviceType());
                        }
                        saveLocalDevice(deviceEntity.getDeviceId(), deviceEntity);
                    } else {
                        AppLogger.infoFormatted(TAG, "processLocalDeviceResponse other device type:%{public}d", Integer.valueOf(deviceEntity.getDeviceType()));
                    }
                }
            }
            // A product define of 0 or less means no default speaker. Otherwise "+" plus the
            // number is mapped to a dev id and its local device; for example, 1234 becomes
            // "+1234".
            if (productDefine <= 0) {
                AppLogger.infoLog(TAG, new Object[]{"setCalleeDeviceId defaultSpeakerIndex is 0"});
            } else {
                String speakerDeviceId = new StringBuilder("+").append(String.valueOf(productDefine)).toString();
                String devIdByDeviceId = this.deviceCache.getDevIdByDeviceId(speakerDeviceId);
                FamilyCallDevice localDevice = this.deviceCache.getLocalDevice(devIdByDeviceId);
                if (localDevice == null || !localDevice.validDevice) {
                    AppLogger.infoFormatted(TAG, "setCalleeDeviceId invalid device or id: %{public}s", VoipCallHelper.maskPhoneNumber(devIdByDeviceId));
                } else {
                    // A valid device without a master becomes the default speaker at once, and
                    // message 11 is sent after 1000 ms. A device whose master is valid instead
                    // makes the master the default through updateDefaultSpeaker.
                    String id = DeviceCallManager.getMasterDeviceId(localDevice.devId, localDevice.deviceId);
                    if (TextUtils.isEmpty(id)) {
                        this.callHelper.defaultSpeaker = localDevice.deviceId;
                        AppLogger.infoFormatted(TAG, "setCalleeDeviceId deviceId:%{public}s deviceCommId:%{public}s", VoipCallHelper.maskPhoneNumber(localDevice.deviceId), VoipCallHelper.maskPhoneNumber(localDevice.deviceCommId));
                        FamilyCallManager manager = this.callManager;
                        if (manager != null) {
                            manager.sendDelayedMessage(11, null, null, 1000);
                        }
                    } else {
                        FamilyCallDevice masterDevice = this.deviceCache.getLocalDevice(id);
                        if (masterDevice == null || !masterDevice.validDevice) {
                            AppLogger.infoFormatted(TAG, "setCalleeDeviceId invalid primary device or id: %{public}s", VoipCallHelper.maskPhoneNumber(id));
                        } else {
                            updateDefaultSpeaker(id, new DefaultSpeakerCallback(this, id));
                        }
                    }
                }
            }
            devInfoEntity.getDeviceList().clear();
        }
    }

    /**
     * Copies the values that were sent onto the stored row for the device; nothing is written when
     * no row exists. The cached device's xinDevId is updated only when a phone number was sent.
     */
    private void processModifyDeviceInfoResponse(FamilyDeviceInfo deviceInfo) {
        AppLogger.infoFormatted(TAG, "processModifyDeviceInfoResponse deviceId:%{public}s phoneNumber:%{public}s %{public}s", VoipCallHelper.maskPhoneNumber(deviceInfo.deviceId), VoipCallHelper.maskPhoneNumber(deviceInfo.phoneNumber), VoipCallHelper.maskPhoneNumber(deviceInfo.selectedNumberStr));
        FamilyLocalDevice query = DbFamilyLocalDevice.query(deviceInfo.deviceId);
        if (query != null) {
            query.setNickName(deviceInfo.nickName);
            query.setPhoneNumber(deviceInfo.phoneNumber);
            query.setSelectedNumberStr(deviceInfo.selectedNumberStr);
            query.setPolicyStr(deviceInfo.policyEntityStr);
            query.setProfileStr(deviceInfo.profileEntityStr);
            query.setPhoneNumber(deviceInfo.phoneNumber);
            try {
                DbFamilyLocalDevice.set(query.getDeviceId(), new JSONObject(VoipCallHelper.toStringSafe(query)));
            } catch (JSONException e) {
                AppLogger.errorFormatted(TAG, "processModifyDeviceInfoResponse error deviceId:%{public}s", VoipCallHelper.maskPhoneNumber(deviceInfo.deviceId));
            }
            FamilyCallManager manager = this.callManager;
            String changedDeviceId = deviceInfo.deviceId;
            FamilyCallDevice localDevice = (manager.familyDeviceManager == null || TextUtils.isEmpty(changedDeviceId)) ? null : manager.familyDeviceManager.getLocalDevice(changedDeviceId);
            if (localDevice != null) {
                String phoneNumber = deviceInfo.phoneNumber;
                if (!TextUtils.isEmpty(phoneNumber)) {
                    localDevice.xinDevId = phoneNumber;
                }
            }
            query.clearSenseData();
        }
    }

    /**
     * Marks the device invalid and clears its comm id in the coordinator's local device store,
     * then removes its stored row. The VoIP adapter calls this after both success and error of a
     * release.
     */
    private void processReleaseOwnVoip(String releasedDeviceId) {
        AppLogger.infoFormatted(TAG, "processReleaseOwnVoipResponse deviceId:%{public}s", VoipCallHelper.maskPhoneNumber(releasedDeviceId));
        FamilyCallDevice localDevice = this.callHelper.localDeviceStore.getLocalDevice(releasedDeviceId);
        if (localDevice != null) {
            localDevice.validDevice = false;
            localDevice.deviceCommId = "";
        }
        DbFamilyLocalDevice.remove(releasedDeviceId);
    }

    /**
     * Stores the newly assigned comm id together with the values that were sent, as a private row.
     * It then marks the cached device valid, gives it the comm id and the phone number, and adds
     * the number to the number index. If writing the row throws JSONException, the method returns
     * before touching the cache.
     */
    private void processOwnVoip(GetVoIPEntity getVoIPEntity, VoIPInfoEntity voIPInfoEntity) {
        FamilyCallDevice familyCallDevice;
        FamilyLocalDevice familyLocalDevice = new FamilyLocalDevice();
        familyLocalDevice.setDeviceId(getVoIPEntity.getDeviceId());
        familyLocalDevice.setDeviceComId(voIPInfoEntity.getDeviceComId());
        familyLocalDevice.setUserName(getVoIPEntity.getUserName());
        familyLocalDevice.setNickName(getVoIPEntity.getNickName());
        familyLocalDevice.setDeviceType(getVoIPEntity.getDeviceType());
        familyLocalDevice.setDeviceModel(getVoIPEntity.getDeviceModel());
        familyLocalDevice.setPhoneNumber(getVoIPEntity.getPhoneNumber());
        familyLocalDevice.setPolicyStr(VoipCallHelper.toStringSafe(getVoIPEntity.getPolicy()));
        familyLocalDevice.setProfileStr(VoipCallHelper.toStringSafe(getVoIPEntity.getProfile()));
        familyLocalDevice.setDeviceTypeName(FamilyDeviceInfo.toDeviceTypeName(getVoIPEntity.getDeviceType()));
        familyLocalDevice.setIsPrivate(true);
        // Login time and version both take the current contact version, not a clock value.
        familyLocalDevice.setLatestLoginTime(this.lastUpdateVersion);
        familyLocalDevice.setVersion(this.lastUpdateVersion);
        familyLocalDevice.setDeviceComId(voIPInfoEntity.getDeviceComId());
        try {
            DbFamilyLocalDevice.set(getVoIPEntity.getDeviceId(), new JSONObject(VoipCallHelper.toStringSafe(familyLocalDevice)));
        } catch (JSONException e) {
            AppLogger.errorFormatted(TAG, "processOwnVoip error deviceId:%{public}s", VoipCallHelper.maskPhoneNumber(getVoIPEntity.getDeviceId()));
            return;
        }
        AppLogger.infoFormatted(TAG, "processOwnVoip deviceId:%{public}s commId:%{public}s bindingNumber:%{public}s", VoipCallHelper.maskPhoneNumber(getVoIPEntity.getDeviceId()), VoipCallHelper.maskPhoneNumber(voIPInfoEntity.getDeviceComId()), VoipCallHelper.maskPhoneNumber(getVoIPEntity.getPhoneNumber()));
        FamilyCallManager manager = this.callManager;
        String ownDeviceId = getVoIPEntity.getDeviceId();
        if (manager.familyDeviceManager == null || TextUtils.isEmpty(ownDeviceId)) {
            familyCallDevice = null;
        } else {
            familyCallDevice = manager.familyDeviceManager.getLocalDevice(ownDeviceId);
        }
        if (familyCallDevice != null) {
            familyCallDevice.deviceCommId = voIPInfoEntity.getDeviceComId();
            String phoneNumber = getVoIPEntity.getPhoneNumber();
            if (!TextUtils.isEmpty(phoneNumber)) {
                familyCallDevice.xinDevId = phoneNumber;
            }
            familyCallDevice.validDevice = true;
        }
        if (this.callHelper.phoneNumberIndex != null) {
            this.callHelper.phoneNumberIndex.addNumber(getVoIPEntity.getPhoneNumber());
        }
        familyLocalDevice.clearSenseData();
    }

    /**
     * Only two statuses act. 20403 clears the stored token and calls refreshAppId(0). 20411 clears
     * the token and sends an event bundle with event_type 9 and retry_count 0. Other statuses are
     * only logged, and a missing manager or service makes the call do nothing.
     */
    private void processRequestErrorCode(int statusCode) {
        FamilyCallManager familyCallManager = this.callManager;
        if (familyCallManager == null) {
            AppLogger.warnLog(TAG, "processRequestErrorCode:mFamilyCallManager is invalid");
            return;
        }
        FamilyCallService familyCallModule = familyCallManager.familyCallService;
        if (familyCallModule == null) {
            AppLogger.warnLog(TAG, "processRequestErrorCode:familyCallModule is invalid");
            return;
        }
        if (statusCode == 20403) {
            FamilyCallEngine.clearToken(this.callManager.context);
            familyCallModule.refreshAppId(0);
            return;
        }
        if (statusCode == 20411) {
            FamilyCallEngine.clearToken(this.callManager.context);
            Bundle bundle = new Bundle();
            bundle.putInt("event_type", 9);
            bundle.putInt("retry_count", 0);
            familyCallModule.notifyEvent(bundle);
            return;
        }
        AppLogger.warnLog(TAG, "processRequestErrorCode:other statusCode ", Integer.valueOf(statusCode));
    }
}
