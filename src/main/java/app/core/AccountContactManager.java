/*
 * Keeps this account's family-call directory in step with a VoIP server. Each public operation
 * builds a request entity, reads the access token from FamilyCallManager and sends the request
 * through HttpHelper, apiClient or the account's deviceSyncer. The caller's collector is wrapped
 * in a FamilyRequestCallback tagged with a numeric request type. That callback queues the body or
 * error code on TaskExecutor, and the per-type handling then updates contact nodes, the family
 * contact and phone book tables, local and remote devices, fee packages or call logs before
 * reporting to the caller. Within this class apiClient is assigned only in onStop, and most
 * operations return at once while it is null. The current account id is accountInfo.accountId, or
 * readHwAccountId when that is empty.
 */
package app.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.call.caas.R;
import com.huawei.hilink.database.service.DbDevice;
import com.huawei.hilink.database.service.DbFamilyCallLog;
import com.huawei.hilink.database.service.DbFamilyContact;
import com.huawei.hilink.database.service.DbPhoneBook;
import com.huawei.hilink.database.table.Device;
import com.huawei.hilink.database.table.FamilyCallLog;
import com.huawei.hilink.database.table.FamilyContact;
import com.huawei.hilink.database.table.FamilyContactNode;
import com.huawei.hilink.database.table.PhoneBook;
import com.huawei.voip.support.common.AccountCallFeePackageEntity;
import com.huawei.voip.support.common.AccountIdEntity;
import com.huawei.voip.support.common.AddContactEntity;
import com.huawei.voip.support.common.AddFamilyContactEntity;
import com.huawei.voip.support.common.AddFamilyContactResultEntity;
import com.huawei.voip.support.common.CallFeePackageEntity;
import com.huawei.voip.support.common.CallInfoEntity;
import com.huawei.voip.support.common.CallLogDeleteEntity;
import com.huawei.voip.support.common.CallLogFlushEntity;
import com.huawei.voip.support.common.CardInfoEntity;
import com.huawei.voip.support.common.ContactEntity;
import com.huawei.voip.support.common.DeleteContactEntity;
import com.huawei.voip.support.common.DeleteFamilyContactEntity;
import com.huawei.voip.support.common.FamilyContactEntity;
import com.huawei.voip.support.common.FamilyInfoEntity;
import com.huawei.voip.support.common.GetCallLogEntity;
import com.huawei.voip.support.common.GetMissedCallLogEntity;
import com.huawei.voip.support.common.GetVoipEntity;
import com.huawei.voip.support.common.VoipInfoEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Family contacts are kept as nodes in contactNodes, keyed by numeric contact id, and as
 * DbFamilyContact rows. Devices holding VoIP numbers are kept as DbPhoneBook rows keyed by
 * contactId. Responses are handled per request type in FamilyRequestCallback.dispatchResult.
 */
public class AccountContactManager extends FamilyContactManager {
    public static final String TAG = AccountContactManager.class.getSimpleName();

	/**
	 * Holds the largest getLastUpdateDate seen by saveFamilyContact and is sent as lastFlushTime
	 * by queryContacts. While it is still zero, the next contact query counts as a full sync, and
	 * only a full sync runs agingContactNodes.
	 */
	private long lastUpdateTime = 0L;
    /** 保存家庭联系人时使用的版本号 */
    private long flushVersion = 0L;
    /** 查询联系人设备的版本号，用于老化PhoneBook */
    private long contactVersion = 0L;

	/**
	 * Supplies baseUrl for the HttpHelper URLs and the addContact, updateContact and deleteCallLog
	 * calls. It stays null until onStop builds it, so request methods called before that return
	 * without sending anything.
	 */
	public VoipContactManager apiClient = null;
	/**
	 * The same manager handed to the base constructor. It is kept here because this class reads
	 * its fields directly: account id and type, context, service URL, device manager, call
	 * coordinator and deviceSyncer.
	 */
	public FamilyCallManager accountInfo = null;

    /**
     * The manager is stored after super returns, so nothing the base constructor triggers can rely
     * on accountInfo yet.
     */
    public AccountContactManager(@NonNull String adapterId, @NonNull FamilyCallManager manager) {
        super(adapterId, 3, manager);

        accountInfo = manager;
    }

    /**
     * This override is where apiClient is obtained from VoipContactManager.getInstance, using the
     * manager's service URL and context. Without a manager or context, apiClient keeps its
     * previous value, which is null on a fresh instance.
     */
    @Override
    public final void onStop() {
        if (accountInfo != null && accountInfo.context != null) {
            apiClient = VoipContactManager.getInstance(accountInfo.serviceUrl, "", "", accountInfo.context);
        }
    }

    /**
     * Both local tables are emptied before the base state is cleared. Lookups made afterwards
     * through DbFamilyContact or DbPhoneBook therefore find nothing, even if a node were still
     * reachable.
     */
    @Override
    public final void clearAll() {
        DbFamilyContact.clear();
        DbPhoneBook.clear();

        super.clearAll();
    }

    /**
     * Returns 2101 until a contact response has succeeded and set initialized. After that it
     * returns 2102 when the current account has a family contact row whose id maps to a node, and
     * 2100 otherwise. For example, a row with contact id "42" is parsed to 42 and looked up in
     * contactNodes. A row without a matching node still gives 2100.
     */
    @Override
    public final int checkFamilyCallService() {
        if (!initialized) {
            return 2101;
        }

        // 判断accountId对应的contact是否存在
        String accountId = !TextUtils.isEmpty(accountInfo.accountId) ? accountInfo.accountId
                : accountInfo.readHwAccountId();
        FamilyContact contact = DbFamilyContact.getFamilyContactByAccount(accountId);
        ContactNode node = null;
        if (contact != null) {
            // The stored contact id is a string, while contactNodes is keyed by long, so it goes
            // through parseLongSafe the same way saveFamilyContact keyed the node.
            long contactId = VoipCallHelper.parseLongSafe(contact.getContactId());
            node = contactNodes.get(contactId);
            contact.clearSenseData();
        }

        if (node == null) {
            return 2100;
        } else {
            return 2102;
        }
    }

    /**
     * Normalizes the number with normalizeChinaMobile and scans all phone book rows for a call
     * number that contains it. The match is on a substring, so a normalized "12345" also matches a
     * stored "0012345". An empty normalized number, a null query result or no match all give
     * false.
     */
    @Override
    public final boolean hasContact(final String phoneNumber) {
        String number = VoipCallHelper.normalizeChinaMobile(phoneNumber);
        List<PhoneBook> phoneBooks = DbPhoneBook.query();
        if (!TextUtils.isEmpty(number) && phoneBooks != null) {
            for (PhoneBook phoneBook : phoneBooks) {
                if (phoneBook == null
                        || TextUtils.isEmpty(phoneBook.getCallNumber())) {
                    continue;
                }

                if (phoneBook.getCallNumber().contains(number)) {
                    // The list returned by the query is cleared on both exit paths once the scan
                    // is finished.
                    phoneBooks.clear();

                    return true;
                }
            }

            phoneBooks.clear();
        }

        return false;
    }

    /**
     * Lists the devices of the node's account. These are the phone book rows whose account id
     * equals the family contact's account id and whose appDelFlag is not 1. Each row is turned
     * into a FamilyDeviceInfo by the device manager. A null node, no device manager, no family
     * contact row or a null query all give an empty list.
     */
    @Override
    public final List<FamilyDeviceInfo> listMembers(final ContactNode node) {
        if (node == null || accountInfo.familyDeviceManager == null) {
            return Collections.emptyList();
        }

        // 返回Contact下所有的device
        List<FamilyDeviceInfo> deviceList = new ArrayList<>(2);
        FamilyContact familyContact = DbFamilyContact.query(String.valueOf(node.contactId));
        List<PhoneBook> phoneBooks = DbPhoneBook.query();
        if (familyContact != null && phoneBooks != null) {
            for (PhoneBook phoneBook : phoneBooks) {
                if (phoneBook == null || !phoneBook.getAccountId().equals(familyContact.getAccountId())
                        || phoneBook.getAppDelFlag() == 1) {
                    continue;
                }

                FamilyDeviceInfo device = accountInfo.familyDeviceManager.buildPhoneBookInfo(phoneBook);
                deviceList.add(device);
            }

            phoneBooks.clear();
            familyContact.clearSenseData();
        } else {
            return Collections.emptyList();
        }

        return deviceList;
    }

    /**
     * Looks up the current account's phone book row for deviceId and builds the device info from
     * it. There is no fallback search: without a device manager or a matching row the result is
     * null.
     */
    @Override
    public final FamilyDeviceInfo findMember(final String deviceId) {
        if (accountInfo.familyDeviceManager == null) {
            return null;
        }

        PhoneBook phoneBook = DbPhoneBook.getPhoneBookByDeviceId(!TextUtils.isEmpty(accountInfo.accountId)
                ? accountInfo.accountId : accountInfo.readHwAccountId(), deviceId);
        if (phoneBook == null) {
            return null;
        }

        FamilyDeviceInfo deviceInfo = accountInfo.familyDeviceManager.buildPhoneBookInfo(phoneBook);
        phoneBook.clearSenseData();

        return deviceInfo;
    }

    /**
     * Builds a Contact from the stored family contact row, then scans the phone book rows of that
     * contact's account to fill supportDevices, contactType, phoneNumber and defaultContactId. It
     * returns null for a null node or a missing row.
     */
    @Override
    public final Contact toDetail(final ContactNode node) {
        if (node == null) {
            return null;
        }

        // 返回Contact的详细信息，包括Contact类型、支持的设备类型、联系人电话号码、默认联系人等
        FamilyContact contact = DbFamilyContact.query(String.valueOf(node.contactId));
        if (contact == null) {
            return null;
        }

        Contact contactInfo = new Contact();
        contactInfo.setNickName(contact.getNickName());
        contactInfo.showLetter = node.showLetter;
        contactInfo.sortLetter = node.sortLetter;
        contactInfo.familyRole = contact.getRelationship().intValue();
        contactInfo.phoneNumber = contact.getNextCallNumber();
        contactInfo.accountId = contact.getAccountId();
        contactInfo.contactId = contact.getContactId();
        contactInfo.remark = contact.getRemark();
        contactInfo.friendFlags = contact.getIsFriend().intValue();
        contactInfo.defaultContactId = contact.getDefaultContactId();
        // isLocal is true only when the contact belongs to the current account, whether that id
        // comes from accountId or from readHwAccountId.
        if (TextUtils.equals(contact.getAccountId(), !TextUtils.isEmpty(accountInfo.accountId)
                ? accountInfo.accountId : accountInfo.readHwAccountId())) {
            contactInfo.isLocal = true;
        } else {
            contactInfo.isLocal = false;
        }

        // Each capability list comes from defaultCapabilityBits, and only indexes 2, 3 and 4 are
        // set here. Index 4 is set for any recognized device type, 2, 3 or 4. It is later used as
        // "this account has at least one usable device".
        List<Byte> deviceTypes = RemoteCapabilityManager.defaultCapabilityBits();
        String localContactId = "";
        List<PhoneBook> phoneBooks = DbPhoneBook.query();
        if (phoneBooks != null) {
            // contactType starts at 0 only when the query returns a list. With a null list the
            // Contact keeps its own default and supportDevices is not set.
            contactInfo.contactType = 0;
            boolean contain = false;
            for (PhoneBook phoneBook : phoneBooks) {
                // Rows marked deleted, rows of other accounts and any contact without an account
                // id are left out of the capability count.
                if (phoneBook == null || phoneBook.getAppDelFlag() == 1 || contact.getAccountId() == null
                        || !contact.getAccountId().equals(phoneBook.getAccountId())) {
                    continue;
                }

                int type = FamilyDeviceInfo.parseDeviceType(phoneBook.getDeviceType());
                if (type == 2) {
                    deviceTypes.set(2, (byte) 1);
                    // A type 2 row also replaces the phone number taken from the family contact
                    // row with that row's call number. If several type 2 rows exist, the last one
                    // in query order wins.
                    contactInfo.contactType = 1;
                    contactInfo.phoneNumber = phoneBook.getCallNumber();
                } else if (type == 3) {
                    deviceTypes.set(3, (byte) 1);
                } else if (type == 4) {
                    // Type 4 only logs, then falls through, so it still sets index 4 and can count
                    // as a local row, while having no bit of its own.
                    AppLogger.infoFormatted(TAG, "empty condition");
                } else {
                    AppLogger.warnLog(TAG, "setContactSupportDevice ", phoneBook.getDeviceType());

                    // Unrecognized types skip the rest of the loop, so they neither set index 4
                    // nor become localContactId.
                    continue;
                }

                deviceTypes.set(4, (byte) 1);
                // For the current account's own contact, contain records whether the stored
                // default contact id is one of its accepted rows. localContactId keeps the last
                // accepted row seen.
                if (contact.getAccountId().equals(!TextUtils.isEmpty(accountInfo.accountId)
                        ? accountInfo.accountId : accountInfo.readHwAccountId())) {
                    if (TextUtils.equals(contact.getDefaultContactId(), phoneBook.getContactId())) {
                        contain = true;
                    }
                    localContactId = phoneBook.getContactId();
                }
            }

            phoneBooks.clear();
            contactInfo.supportDevices = VoipCallHelper.toStringSafe(deviceTypes);

            // For the account's own contact with any usable device, contactType becomes 2 and
            // overrides a 1 set by a type 2 row. For example, own rows of types 3 and 4 give bits
            // 3 and 4, and contactType 2. If the stored default is not among them,
            // defaultContactId becomes the last of those rows' contact ids.
            if (contact.getAccountId().equals(!TextUtils.isEmpty(accountInfo.accountId)
                    ? accountInfo.accountId : accountInfo.readHwAccountId())
                    && deviceTypes.get(4).byteValue() == 1) {
                contactInfo.contactType = 2;
                if (!contain && !TextUtils.isEmpty(localContactId)) {
                    AppLogger.infoLog(TAG, new Object[]{"getContactInfo ", contact.getContactId(),
                            "defaultContactId old:", contact.getDefaultContactId(), "new:", localContactId});
                    contactInfo.defaultContactId = localContactId;
                }
            }
        }

        contact.clearSenseData();

        return contactInfo;
    }

    /**
     * The batch list is not consulted. The phone number is treated as a device call number and
     * resolved through findNodeByDevice.
     */
    @Override
    public final ContactNode findByNameInList(final String phoneNumber, final List<FamilyContactNode> batchInfos) {
        return findNodeByDevice(phoneNumber);
    }

    /**
     * The normalized number is used only to reject input that normalizes to empty. The phone book
     * lookup uses the raw deviceId. The chain is call number, then phone book row, then the row's
     * account id, then the family contact row, then the node keyed by the parsed contact id. A
     * break anywhere gives null.
     */
    @Override
    public final ContactNode findNodeByDevice(final String deviceId) {
        String defaultDeviceId = VoipCallHelper.normalizeChinaMobile(deviceId);
        if (TextUtils.isEmpty(defaultDeviceId)) {
            return null;
        }

        PhoneBook phoneBook = DbPhoneBook.getPhoneBookByNumber(deviceId);
        if (phoneBook == null) {
            return null;
        }
        FamilyContact contact = DbFamilyContact.getFamilyContactByAccount(phoneBook.getAccountId());
        ContactNode node = null;
        if (contact != null) {
            long contactId = VoipCallHelper.parseLongSafe(contact.getContactId());
            node = contactNodes.get(contactId);
            contact.clearSenseData();
        }

        phoneBook.clearSenseData();
        return node;
    }

    /**
     * 获取联系人节点
     *
     * @param contactKey 联系人键
     * @return 联系人节点
     */
    @Override
    public final ContactNode findByName(final String contactKey) {
        // The key is treated as an account id, so only a family contact owned by that account can
        // resolve to a node.
        FamilyContact contact = DbFamilyContact.getFamilyContactByAccount(contactKey);
        ContactNode node = null;
        if (contact != null) {
            long contactId = VoipCallHelper.parseLongSafe(contact.getContactId());
            node = contactNodes.get(contactId);
            contact.clearSenseData();
        }

        return node;
    }

    /**
     * Asks the server for family contacts changed since lastUpdateTime. For example, after
     * contacts dated 100 and 250 were saved, the request carries lastFlushTime=250. Because that
     * is not zero, the response is handled as incremental and no aging runs. Without apiClient or
     * an access token, nothing is sent.
     */
    @Override
    public final void queryContacts(final BatchResponseCollector callback) {
        if (apiClient == null) {
            return;
        }

        AppLogger.infoLog(TAG, new Object[]{"queryContact lastUpdateTime = ", lastUpdateTime});

        boolean first = (lastUpdateTime == 0L);
        // The Boolean first flag travels as requestData into processFamilyContactResponse, which
        // checks instanceof Boolean before using it.
        FamilyRequestCallback client = new FamilyRequestCallback(1, first, callback);
        String token = FamilyCallManager.getAccessToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        AppLogger.infoLog(VoipContactManager.TAG, new Object[]{"getFamilyContacts"});
        HttpHelper.get(apiClient.baseUrl + "/v1/call/voip/familycontacts?lastFlushTime=" + lastUpdateTime,
                token, client);
    }

    /**
     * 处理查询家庭联系人的网络结果。
     *
     * @param result 网络返回的结果码
     * @param data 返回的数据
     * @param requestData 是否为全量同步
     * @param <T> 返回的数据结构类型
     *
     * @return 返回处理后的结果码
     */
    private <T> int processFamilyContactResponse(
            final int result, final String data, final T requestData) {
        // 411 和 200 都按成功处理
        boolean rightCode = (result == 411 || result == 200);
        // On a success code, initialized is set before the body is parsed, so even an empty
        // contact list marks the service as initialized and is reported as 200.
        if (rightCode && requestData instanceof Boolean) {
            initialized = true;
            // One version is taken per response, so every contact saved from this response shares
            // it, and agingContactNodes can tell it apart from older entries.
            long version = System.currentTimeMillis();
            List<FamilyContactEntity> contacts = GsonUtils.parseList(data, FamilyContactEntity.class);
            if (contacts == null || contacts.isEmpty()) {
                AppLogger.warnLog(TAG, "processFamilyContactRequest no contact");

                return 200;
            }

            AppLogger.infoLog(TAG, new Object[]{"processFamilyContactRequest version: ", version,
                    "size:", contacts.size()});
            for (FamilyContactEntity contact : contacts) {
                saveFamilyContact(contact, version);
            }

            // Only the full sync, started while lastUpdateTime was zero, ages nodes and rows.
            // Incremental responses only add or refresh contacts.
            if ((Boolean) requestData) {
                agingContactNodes(version);
            }

            return 200;
        }

        // Other codes pass through unchanged to the caller.
        return result;
    }

    /**
     * 保存家庭联系人实体到联系人节点管理器。
     *
     * @param entity 家庭联系人实体
     * @param version 版本号
     */
    private void saveFamilyContact(FamilyContactEntity entity, long version) {
        // Entities without owner, id or nickname are dropped before anything is written. A valid
        // entity updates two stores: the in-memory node through addContactNode, and a
        // DbFamilyContact row serialized to JSON and keyed by the contact id string.
        if (!isValidFamilyContact(entity)) {
            return;
        }

        AppLogger.infoLog(TAG, new Object[]{"setFamilyContact id:", entity.getId(),
                "version:", version, "friend:", entity.getFriend(),
                "defaultContactId:", entity.getDefaultContactId(),
                "owner accountId:", VoipCallHelper.maskPhoneNumber(entity.getContactOwner()),
                "name:", VoipCallHelper.maskPhoneNumber(entity.getNickName())});

        boolean friend = entity.getFriend();
        long id = VoipCallHelper.parseLongSafe(entity.getId());
        // The friend flag is stored as 1 or 0 on both the node and the row. addContactNode may
        // return null, in which case only the table row is written.
        ContactNode contactNode = addContactNode(id, entity.getNickName(), version, friend ? 1 : 0);
        if (contactNode != null) {
            contactNode.familyRole = entity.getFamilyRole();
            contactNode.contactKey = entity.getContactOwner();
        }

        FamilyContact familyContact = new FamilyContact();
        familyContact.setAccountId(entity.getContactOwner());
        familyContact.setContactId(entity.getId());
        familyContact.setNickName(entity.getNickName());
        familyContact.setNextCallNumber(entity.getCallNumber());
        familyContact.setDefaultContactId(entity.getDefaultContactId());
        familyContact.setRelationship(entity.getFamilyRole());
        familyContact.setLastFlushTime(entity.getLastUpdateDate());
        familyContact.setIsFriend(friend ? 1 : 0);
        // If the row cannot be turned into JSON, the method logs and returns before lastUpdateTime
        // moves. The node added above stays in place.
        try {
            JSONObject jsonObject = new JSONObject(VoipCallHelper.toStringSafe(familyContact));
            DbFamilyContact.set(familyContact.getContactId(), jsonObject);
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "DbFamilyContact error contactOwner:",
                    VoipCallHelper.maskPhoneNumber(entity.getContactOwner()));
            familyContact.clearSenseData();

            return;
        }

        // lastUpdateTime only grows. For example, saving dates 300 and then 200 leaves it at 300,
        // so an out-of-order entity cannot move the next incremental query backwards.
        if (lastUpdateTime < entity.getLastUpdateDate()) {
            lastUpdateTime = entity.getLastUpdateDate();
        }

        familyContact.clearSenseData();
    }

    /**
     * After the base aging, family contact rows whose node no longer exists are deleted, so the
     * table follows contactNodes.
     */
    @Override
    public final void agingContactNodes(final long version) {
        super.agingContactNodes(version);

        List<FamilyContact> familyContacts = DbFamilyContact.query();
        if (familyContacts == null) {
            return;
        }

        for (FamilyContact familyContact : familyContacts) {
            if (familyContact == null) {
                continue;
            }

            // A row stays only if its parsed id is still a key in contactNodes after the base
            // aging has run.
            long contactId = VoipCallHelper.parseLongSafe(familyContact.getContactId());
            if (!contactNodes.containsKey(contactId)) {
                DbFamilyContact.remove(familyContact.getContactId());
            }
        }

        // Only the local copy returned by the query is cleared. Removed rows were already deleted
        // one by one through DbFamilyContact.remove.
        familyContacts.clear();
    }

    /**
     * Requests the device contacts of the current account with request type 5, passing the account
     * id as requestData. The response handling saves VOICEBOX rows and then removes rows that were
     * not refreshed in that round. queryRemoteDeviceInfo reuses type 5 with another account's id.
     */
    @Override
    public final void queryLocalDevices(final BatchResponseCollector handler) {
        if (apiClient == null || handler == null) {
            return;
        }

        AppLogger.infoLog(TAG, new Object[]{"queryLocalDevice"});
        FamilyRequestCallback client = new FamilyRequestCallback(5,
                !TextUtils.isEmpty(accountInfo.accountId) ? accountInfo.accountId : accountInfo.readHwAccountId(),
                handler);
        AccountIdEntity entity = new AccountIdEntity();
        entity.setAccountId(!TextUtils.isEmpty(accountInfo.accountId) ? accountInfo.accountId
                : accountInfo.readHwAccountId());
        String token = FamilyCallManager.getAccessToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        AppLogger.infoLog(VoipContactManager.TAG, new Object[]{"getContacts"});
        HttpHelper.post(apiClient.baseUrl + "/v1/call/voip/contacts", entity, token, client);
    }

    /**
     * 保存联系人实体
     */
    private static void saveContactEntity(ContactEntity contact, long version) {
        // Creates or updates the phone book row keyed by the entity's contact id. The owner falls
        // back to the entity's account id when contactOwner is empty. startTime records the query
        // version that produced the row, and updatePhoneBook then sets appDelFlag from the string
        // "1" and stores the row.
        AppLogger.infoLog(TAG, new Object[]{"saveContactEntity getContactId:", contact.getContactId(),
                "flags:", contact.getAppDelFlag(), "device type:",
                contact.getDeviceType(), "name:", VoipCallHelper.maskPhoneNumber(contact.getNickName()),
                "number:", VoipCallHelper.maskPhoneNumber(contact.getCallNumber()),
                "contactOwner:", VoipCallHelper.maskPhoneNumber(contact.getAccountId())});

        PhoneBook phoneBook = DbPhoneBook.query(contact.getContactId());
        if (phoneBook == null) {
            phoneBook = new PhoneBook();
        }

        phoneBook.setContactId(contact.getContactId());
        if (TextUtils.isEmpty(contact.getContactOwner())) {
            phoneBook.setAccountId(contact.getAccountId());
        } else {
            phoneBook.setAccountId(contact.getContactOwner());
        }
        phoneBook.setDeviceId(contact.getDeviceId());
        phoneBook.setDeviceType(contact.getDeviceType());
        phoneBook.setCallNumber(contact.getCallNumber());
        phoneBook.setNickName(contact.getNickName());
        phoneBook.setNextCallNumber(contact.getNextCallNumber());
        phoneBook.setIsNew(contact.getDelFlag());
        // Type 5 handling later removes rows of the queried account whose startTime differs from
        // that round's version, so this stamp is what keeps a refreshed row alive.
        phoneBook.setStartTime(version);

        updatePhoneBook(phoneBook, contact.getCallNumber(), TextUtils.equals(contact.getAppDelFlag(), "1"));
        phoneBook.clearSenseData();
    }

    /**
     * Creates a family contact owned by the current account, which is sent as both account id and
     * contact owner. The friend flag is true only when friendFlags is 1. The type 3 response saves
     * each returned contact with flushVersion.
     */
    @Override
    public final void createFamilyContact(final Contact contact, final BatchResponseCollector handler) {
        if (contact == null || apiClient == null || accountInfo == null) {
            return;
        }

        FamilyContactEntity entity = new FamilyContactEntity();
        entity.setAccountId(!TextUtils.isEmpty(accountInfo.accountId) ? accountInfo.accountId
                : accountInfo.readHwAccountId());
        entity.setContactOwner(!TextUtils.isEmpty(accountInfo.accountId) ? accountInfo.accountId
                : accountInfo.readHwAccountId());
        entity.setFamilyRole(contact.familyRole);
        entity.setNickName(contact.nickName);
        entity.setFriend(contact.friendFlags == 1);

        // 创建请求回调对象
        FamilyRequestCallback client = new FamilyRequestCallback(3, null, handler);

        String token = FamilyCallManager.getAccessToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        AppLogger.infoLog(VoipContactManager.TAG, new Object[]{"createFamilyContact"});
        HttpHelper.post(apiClient.baseUrl + "/v1/call/voip/familycontacts", entity, token, client);
    }

    /**
     * Adds either an ordinary phone contact or another account's VoIP contact. Both use request
     * type 2, whose response saves any valid family contact and device contact it returns. Nothing
     * is sent while callback or apiClient is null.
     */
    @Override
    public final void addContact(final Contact contact, final BatchResponseCollector callback) {
        if (contact == null || callback == null || apiClient == null) {
            return;
        }

        ContactResponseHandler client = new FamilyRequestCallback(2, null, callback);
        if (contact.contactType == 1) {
            boolean isFull = false;
            // Ordinary contacts are capped by counting HANDSET_DEV rows across the whole phone
            // book table, whatever account they belong to.
            List<PhoneBook> phoneBooks = DbPhoneBook.query();
            if (phoneBooks != null) {
                int nCount = 0;
                for (PhoneBook phoneBook : phoneBooks) {
                    if (phoneBook == null) {
                        continue;
                    }

                    if ("HANDSET_DEV".equals(phoneBook.getDeviceType())) {
                        nCount++;
                    }
                }

                phoneBooks.clear();
                AppLogger.infoLog(TAG, new Object[]{"isNormalContactFull normalContactCount:", nCount});
                // With 19 such rows, the add is refused and handleError(3004) runs through the
                // same failure path as a server error. With 18 rows the request goes out, and its
                // success makes 19.
                if (nCount >= 19) {
                    isFull = true;
                }
            }

            if (isFull) {
                client.handleError(3004);

                return;
            }

            AppLogger.infoLog(TAG, new Object[]{"addNormalContact phoneNumber:",
                    VoipCallHelper.maskPhoneNumber(contact.phoneNumber), "nickName:",
                    VoipCallHelper.maskPhoneNumber(contact.nickName)});
            // The hashed, time-dependent value stands in for the contact owner and the device id,
            // while the readable number goes in callNumber. The same single-item list is used for
            // both from and to.
            String number = VoipCallHelper.hashWithTime(contact.phoneNumber);
            List<CardInfoEntity> cardInfoEntities = new ArrayList<>(1);
            CardInfoEntity cardInfoEntity = new CardInfoEntity();
            cardInfoEntity.setContactOwner(number);
            cardInfoEntity.setAccountId(!TextUtils.isEmpty(accountInfo.accountId) ? accountInfo.accountId
                    : accountInfo.readHwAccountId());
            cardInfoEntity.setDeviceType("HANDSET_DEV");
            cardInfoEntity.setDeviceId(number);
            cardInfoEntity.setCallNumber(contact.phoneNumber);
            cardInfoEntity.setNickName(contact.nickName);
            cardInfoEntity.setFamilyContactName(contact.nickName);
            cardInfoEntity.setFamilyRole(String.valueOf(contact.familyRole));
            cardInfoEntities.add(cardInfoEntity);

            AddContactEntity entity = new AddContactEntity();
            entity.setFrom(cardInfoEntities);
            entity.setTo(cardInfoEntities);
            entity.setOp("CONTACT_ADD_FROM2TO");

            apiClient.addContact(FamilyCallManager.getAccessToken(), entity, client);
        } else {
            AppLogger.infoLog(TAG, new Object[]{"addVoipContact accountId:",
                    VoipCallHelper.maskPhoneNumber(contact.accountId), "info nickName:",
                    VoipCallHelper.maskPhoneNumber(contact.nickName)});
            // The lists are filled crosswise: the from list carries the other account's entry and
            // the to list carries the current account's entry, and the op is CONTACT_ADD_TO2FROM.
            FamilyInfoEntity fromInfo = new FamilyInfoEntity();
            fromInfo.setFamilyRole(String.valueOf(contact.familyRole));
            fromInfo.setAccountId(!TextUtils.isEmpty(accountInfo.accountId) ? accountInfo.accountId
                    : accountInfo.readHwAccountId());
            fromInfo.setFamilyContactName(contact.nickName);

            FamilyInfoEntity toInfo = new FamilyInfoEntity();
            toInfo.setFamilyContactName(contact.nickName);
            toInfo.setAccountId(contact.accountId);
            toInfo.setFamilyRole(String.valueOf(contact.familyRole));

            List<FamilyInfoEntity> fromInfos = new ArrayList<>(1);
            fromInfos.add(toInfo);
            List<FamilyInfoEntity> toInfos = new ArrayList<>(1);
            toInfos.add(fromInfo);

            AddFamilyContactEntity entity = new AddFamilyContactEntity();
            entity.setFrom(fromInfos);
            entity.setTo(toInfos);
            entity.setOp("CONTACT_ADD_TO2FROM");

            apiClient.addContact(FamilyCallManager.getAccessToken(), entity, client);
        }
    }

    /**
     * Starts from the stored family contact row and overlays only the fields that differ in
     * contact. It then sends the merged entity with PUT only if something changed. After a
     * successful PUT, or when the row is missing or nothing changed, the phone number is handled
     * by updateContactNumber, which makes the final callback.
     */
    @Override
    public final void updateContact(final Contact contact, final BatchResponseCollector handler) {
        if (contact == null || handler == null || apiClient == null) {
            return;
        }

        AppLogger.infoLog(TAG, new Object[]{"updateContact contactId:", contact.contactId,
                "accountId:", VoipCallHelper.maskPhoneNumber(contact.accountId)});

        final FamilyContact familyContact = DbFamilyContact.query(String.valueOf(contact.contactId));

        FamilyContactEntity entity = null;
        if (familyContact != null) {
            FamilyContactEntity tmpEntity = new FamilyContactEntity();
            tmpEntity.setAccountId(!TextUtils.isEmpty(accountInfo.accountId) ? accountInfo.accountId
                    : accountInfo.readHwAccountId());
            tmpEntity.setContactOwner(familyContact.getAccountId());
            tmpEntity.setId(String.valueOf(familyContact.getContactId()));
            tmpEntity.setNickName(familyContact.getNickName());
            tmpEntity.setFamilyRole(familyContact.getRelationship().intValue());
            tmpEntity.setDefaultContactId(familyContact.getDefaultContactId());
            tmpEntity.setFriend(familyContact.getIsFriend().intValue() == 1);
            tmpEntity.setCallNumber(familyContact.getNextCallNumber());

            boolean needUpdate;
            // 联系人名称或家庭角色修改
            if (((!TextUtils.isEmpty(contact.nickName)) && (!TextUtils.equals(contact.nickName, familyContact.getNickName())))
                    || contact.familyRole != familyContact.getRelationship().intValue()) {
                tmpEntity.setNickName(TextUtils.isEmpty(contact.nickName) ? familyContact.getNickName() : contact.nickName);
                tmpEntity.setFamilyRole(contact.familyRole);
                needUpdate = true;
            } else {
                needUpdate = false;
            }

            // 默认联系人信息
            if ((!TextUtils.isEmpty(contact.defaultContactId)) && (!TextUtils.equals(contact.defaultContactId, familyContact.getDefaultContactId()))) {
                tmpEntity.setDefaultContactId(contact.defaultContactId);
                needUpdate = true;
            }

            // 好友标识
            if (contact.friendFlags != -1 && contact.friendFlags != familyContact.getIsFriend().intValue()) {
                tmpEntity.setFriend(contact.friendFlags == 1);
                needUpdate = true;
            }

            // 电话号码的修改
            if (contact.contactType != 3 && contact.contactType != 1) {
                if (!TextUtils.isEmpty(contact.phoneNumber)
                        && !TextUtils.equals(contact.phoneNumber, familyContact.getNextCallNumber())) {
                    tmpEntity.setCallNumber(contact.phoneNumber);
                    needUpdate = true;
                }
            }

            if (needUpdate) {
                entity = tmpEntity;
            }
        }

        if (entity == null) {
            updateContactNumber(contact, handler);
            return;
        }

        String token = FamilyCallManager.getAccessToken();
        FamilyContactEntity finalEntity = entity;
        // The merged entity is saved locally only after the server accepts it. An error callback
        // carrying 200 counts as acceptance too, and any other code is passed straight to handler
        // without touching the number.
        ContactResponseHandler client = new ContactResponseHandler() {
            @Override
            public void handleResult(String data) {
                saveFamilyContact(finalEntity, flushVersion);

                updateContactNumber(contact, handler);
            }

            @Override
            public void handleError(int resultCode) {
                if (resultCode != 200) {
                    handler.onBatchCallCallback(resultCode, null);
                    return ;
                }

                saveFamilyContact(finalEntity, flushVersion);

                updateContactNumber(contact, handler);
            }
        };

        // Without a token, the PUT is skipped and neither branch of the anonymous handler runs.
        if (!TextUtils.isEmpty(token)) {
            AppLogger.infoLog(VoipContactManager.TAG, new Object[]{"updateContact"});
            HttpHelper.put(apiClient.baseUrl + "/v1/call/voip/familycontacts", entity, token, client);
        }
    }

    /**
     * For contacts of types 1 and 3, the matching phone book row is updated on the server when a
     * new, different number is given. The row's contact id, its old number and its current
     * appDelFlag are passed along. In every other case the collector gets 200 at once.
     */
    private void updateContactNumber(Contact contact, BatchResponseCollector callback) {
        // phoneBook中的属性包含电话号码和contactId
        PhoneBook phoneBook = findPhoneBookOfContact(contact);
        if (phoneBook == null) {
            callback.onBatchCallCallback(200, null);
            return ;
        }

        if (!TextUtils.isEmpty(contact.phoneNumber) && (!TextUtils.equals(phoneBook.getCallNumber(), contact.phoneNumber))) {
            updateDeviceContact(phoneBook.getContactId(), phoneBook.getCallNumber(), contact.phoneNumber, phoneBook.getAppDelFlag(), callback);

            phoneBook.clearSenseData();
        } else {
            phoneBook.clearSenseData();
            callback.onBatchCallCallback(200, null);
        }
    }

    /**
     * The phone book row is looked up with the family contact's account id used both as account id
     * and as device id. Contact types other than 1 and 3 have no such row here, so the result is
     * null.
     */
    private static PhoneBook findPhoneBookOfContact(Contact contact) {
        if (contact.contactType != 3
                && contact.contactType != 1) {
            return null;
        }

        FamilyContact familyContact = DbFamilyContact.query(String.valueOf(contact.contactId));
        if (familyContact == null) {
            return null;
        }

        PhoneBook phoneBook = DbPhoneBook.getPhoneBookByDeviceId(familyContact.getAccountId(), familyContact.getAccountId());
        familyContact.clearSenseData();
        return phoneBook;
    }

    /**
     * Deletes a family contact on the server with request type 4. The same entity travels as
     * requestData, so on a 200 response the node and the DbFamilyContact row are removed locally.
     */
    @Override
    public final void deleteContact(final Contact contact, final BatchResponseCollector callback) {
        if (contact == null || apiClient == null) {
            return;
        }

        AppLogger.infoLog(TAG, new Object[]{"processDeleteContactResponse accountId:",
                VoipCallHelper.maskPhoneNumber(contact.accountId), " id:", contact.contactId});

        DeleteFamilyContactEntity entity = new DeleteFamilyContactEntity();
        List<DeleteFamilyContactEntity> entities = new ArrayList<>(1);
        // The list holds the entity by reference, so the setters called after it is added still
        // reach the request body.
        entities.add(entity);
        entity.setId(String.valueOf(contact.contactId));
        entity.setAccountId(!TextUtils.isEmpty(accountInfo.accountId) ? accountInfo.accountId
                : accountInfo.readHwAccountId());

        FamilyRequestCallback client = new FamilyRequestCallback(4, entity, callback);

        String token = FamilyCallManager.getAccessToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        AppLogger.infoLog(VoipContactManager.TAG, new Object[]{"deleteFamilyContact"});
        HttpHelper.delete(apiClient.baseUrl + "/v1/call/voip/familycontacts", entities, token, client);
    }

    /**
     * Marks a device's number as deleted. When no row has the device's call number, an update is
     * sent with an empty contact id and that number, and the number is also released through the
     * account's own contact manager. A row already flagged deleted gets 200 without a request. Any
     * other row is flagged deleted locally first and then sent with its contact id.
     */
    @Override
    public final void markDeviceDeleted(final FamilyCallDevice device, final BatchResponseCollector callback) {
        if (apiClient == null) {
            return;
        }

        PhoneBook phoneBook = DbPhoneBook.getPhoneBookByNumber(device.deviceCommId);
        if (phoneBook == null) {
            AppLogger.infoLog(TAG, new Object[]{"updateDeviceDelFlag can not find",
                    VoipCallHelper.maskPhoneNumber(device.deviceId)});
            updateDeviceContact("", device.deviceCommId, "", 1, callback);
            releaseOwnVoipFromHiCall(device);
        } else {
            AppLogger.infoLog(TAG, new Object[]{"updateDeviceDelFlag contactId:",
                    phoneBook.getContactId(), VoipCallHelper.maskPhoneNumber(device.deviceId)});
            if (phoneBook.getAppDelFlag() == 1) {
                phoneBook.clearSenseData();
                callback.onBatchCallCallback(200, null);
                return ;
            }
            // An empty new number leaves the stored call number as it is, so only appDelFlag
            // changes locally before the server call.
            updatePhoneBook(phoneBook, "",true);
            updateDeviceContact(phoneBook.getContactId(), "","", 1, callback);

            phoneBook.clearSenseData();
        }
    }

    /**
     * Asks the coordinator for the contact manager registered under accountInfo.accountId, without
     * falling back to readHwAccountId, and calls its releaseVoipNumber. The outcome is only
     * logged. Any missing link in the chain ends the method quietly.
     */
    private void releaseOwnVoipFromHiCall(FamilyCallDevice device) {
        AppLogger.infoLog(TAG, new Object[]{"releaseOwnVoipFromHiCall"});
        if (accountInfo == null) {
            return ;
        }

        FamilyCallCoordinator coordinator = accountInfo.familyCallCoordinator;
        if (coordinator == null) {
            return ;
        }

        // 本账号对应的contactManager
        FamilyContactManager contactManager = coordinator.getContactManager(accountInfo.accountId);
        if (contactManager == null) {
            return ;
        }

        AppLogger.infoLog(TAG, new Object[]{"execute releaseOwnVoipFromHiCall"});
        contactManager.releaseVoipNumber(device, new BatchResponseCollector() {
            @Override
            public <T> void onFamilyCallCallback(int result, T data) {
                AppLogger.infoFormatted(TAG, "releaseOwnVoipFromHiCall: statusCode:%{public}d", result);
            }
        });
    }

    /**
     * Builds one ContactEntity under the hashed account id and sends it with request type 6. That
     * entity is also requestData, so the response handling can apply its number and delete flag to
     * the row with the same contact id. An empty contact id is left unset.
     */
    private void updateDeviceContact(
            String contactId, String oldCallNumber, String newCallNumber, int flags, BatchResponseCollector callback) {
        AppLogger.infoLog(TAG, new Object[]{"updateDevice contactId:", contactId,
                " delFlags:", flags});

        ContactEntity contact = new ContactEntity();
        contact.setAccountId(VoipCallHelper.getHashedAccountId());
        if (!TextUtils.isEmpty(contactId)) {
            contact.setContactId(contactId);
        }
        // The new number, set below, overrides the old one. For example, old "A" with new "" sends
        // "A", while old "A" with new "B" sends "B".
        if (!TextUtils.isEmpty(oldCallNumber)) {
            contact.setCallNumber(oldCallNumber);
        }

        // Only flags equal to 1 maps to "1". Any other value, including the row flag passed by
        // updateContactNumber, is sent as "0".
        if (flags == 1) {
            contact.setAppDelFlag("1");
        } else {
            contact.setAppDelFlag("0");
        }

        if (!TextUtils.isEmpty(newCallNumber)) {
            contact.setCallNumber(newCallNumber);
        }

        List<ContactEntity> contacts = new ArrayList<>(1);
        contacts.add(contact);
        FamilyRequestCallback client = new FamilyRequestCallback(6, contact, callback);
        // When a deviceSyncer exists it carries the update, and apiClient is used only as the
        // fallback.
        if (accountInfo.deviceSyncer != null) {
            accountInfo.deviceSyncer.updateVoipInfo(contacts, client);
        } else {
            apiClient.updateContact(FamilyCallManager.getAccessToken(), contacts, client);
        }
    }

    /**
     * Sets appDelFlag to 1 or 0, replaces the call number only when a non-empty one is given, and
     * stores the row as JSON under its contact id. On a JSON failure the in-memory row has already
     * changed, but the table is not written.
     */
    private static void updatePhoneBook(PhoneBook phoneBook, String newCallNumber, boolean appDelFlag) {
        phoneBook.setAppDelFlag(appDelFlag ? 1 : 0);
        if (!TextUtils.isEmpty(newCallNumber)) {
            phoneBook.setCallNumber(newCallNumber);
        }

        try {
            JSONObject jsonObject = new JSONObject(VoipCallHelper.toStringSafe(phoneBook));
            DbPhoneBook.set(phoneBook.getContactId(), jsonObject);
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "updatePhoneBook fail deviceId:",
                    VoipCallHelper.maskPhoneNumber(phoneBook.getDeviceId()));
        }
    }

    /**
     * Requests a VoIP number for a device with request type 7. Type 4 devices need a stored Device
     * with a XinDevId and a product id that isVpecialDeviceType rejects. Their entity carries the
     * device's hwv as deviceId and the XinDevId as newDeviceId. Any other type asks for an app
     * number under accountInfo.accountId. When no entity can be built, the handler gets 3001
     * directly, without going through FamilyRequestCallback.
     */
    @Override
    public final void applyVoipNumber(final FamilyDeviceInfo deviceInfo, final BatchResponseCollector handler) {
        if (deviceInfo == null) {
            return ;
        }

        if (apiClient == null || accountInfo.familyDeviceManager == null) {
            return;
        }

        AppLogger.infoLog(TAG, new Object[]{"applyOwnVoip deviceId:",
                VoipCallHelper.maskPhoneNumber(deviceInfo.deviceId),
                " devId:", VoipCallHelper.maskPhoneNumber(deviceInfo.devId)});

        // 构建VoIP号申请请求的实体对象
        GetVoipEntity entity = null;
        // The local device is resolved first, and its devId is then used to read the Device row
        // that holds hwv, XinDevId and product id.
        if (deviceInfo.deviceType == 4) {
            // 获取具体的设备实体
            FamilyCallDevice callDevice = accountInfo.familyDeviceManager.getLocalDevice(deviceInfo.deviceId);
            Device device = null;
            if (callDevice != null) {
                device = DbDevice.query(callDevice.devId);
            }

            // 检查设备是否支持Xin设备ID
            if (device != null && !TextUtils.isEmpty(device.getXinDevId())) {
                // 检查是否为特殊设备（如thrush）
                if (VoipCallHelper.isSpecialDeviceType(device.getProdId())) {
                    AppLogger.warnLog(TAG, "family call device is thrush");
                } else {
                    entity = new GetVoipEntity();
                    entity.setDeviceId(device.getHwv());
                    entity.setNewDeviceId(device.getXinDevId());
                    entity.setProdId(device.getProdId());
                    entity.setDeviceType("VOICEBOX_DEV");
                }
            }
        } else {
            // 对于非智能音箱类型的设备，使用应用程序的产品ID进行处理
            entity = new GetVoipEntity();
            entity.setProdId("001T");
            entity.setDeviceId(accountInfo.accountId);
            entity.setDeviceType("VOICEBOX_APP");
        }

        if (entity != null) {
            // 设置用户ID
            entity.setUserId(UidManager.getInstance().getUid());

            // The nickname is set only when both the coordinator and the context exist. An empty
            // family contact name falls back to the speakerName string resource.
            if (accountInfo.familyCallCoordinator != null && accountInfo.context != null) {
                // 设置昵称，如果为空，则使用默认的音箱名称
                String nickName = accountInfo.familyCallCoordinator.getFamilyContactName(
                        !TextUtils.isEmpty(accountInfo.accountId) ? accountInfo.accountId
                                : accountInfo.readHwAccountId());
                entity.setNickName(TextUtils.isEmpty(nickName) ? accountInfo.context.getString(R.string.speakerName) : nickName);
            }

            entity.setAccountId(VoipCallHelper.getHashedAccountId());
        }

        if (entity == null) {
            AppLogger.warnLog(TAG, "applyOwnVoip fail", VoipCallHelper.maskPhoneNumber(deviceInfo.deviceId));
            handler.onBatchCallCallback(3001, null);

            return;
        }

        FamilyRequestCallback client = new FamilyRequestCallback(7, deviceInfo, handler);

        // With a deviceSyncer, the client is initialized with the token and the post runs as a
        // SyncPostTask on TaskExecutor. Otherwise HttpHelper posts to the same path under
        // apiClient.baseUrl. In both branches an empty token means no request.
        if (accountInfo.deviceSyncer != null) {
            DeviceCallSender syncer = accountInfo.deviceSyncer;
            if (!TextUtils.isEmpty(FamilyCallManager.getAccessToken())) {
                AppLogger.infoFormatted(DeviceCallSender.TAG, "applyVoip deviceId:%{public}s",
                        VoipCallHelper.maskPhoneNumber(entity.getDeviceId()));
                DeviceCallSender.initClient(FamilyCallManager.getAccessToken());
                String path = "/v1/call" + "/voip/rtcNumber/create";
                TaskExecutor.execute(new SyncPostTask(syncer, entity, path, "voipv2", client));
            }
        } else {
            String token = FamilyCallManager.getAccessToken();
            if (!TextUtils.isEmpty(token)) {
                AppLogger.infoLog(VoipContactManager.TAG, new Object[]{"getVoip"});
                HttpHelper.post(apiClient.baseUrl + "/v1/call/voip/rtcNumber/create", entity, token, client);
            }
        }
    }

    /**
     * 处理申请VoIP号的网络结果，保存号码信息到PhoneBook。
     *
     * @param result 网络返回的结果码
     * @param data 返回的数据
     * @param requestData 申请号码的设备信息
     * @param <T> 请求数据类型
     *
     * @return 返回处理后的结果码
     */
    private <T> int processApplyVoipResponse(final int result, final String data, final T requestData) {
        // Only 200 with a FamilyDeviceInfo is processed, and a body that does not parse gives 202. The
        // phone book row is written only when contact id, call number, password, account id,
        // device id and device type are all present. The device record below takes the returned
        // call number either way.
        if (result == 200 && requestData instanceof FamilyDeviceInfo) {
            VoipInfoEntity voipInfo = GsonUtils.fromJson(data, VoipInfoEntity.class);
            if (voipInfo == null) {
                AppLogger.warnLog(TAG, "processApplyVoipResponse voipInfo is null");

                return 202;
            }

            FamilyDeviceInfo deviceInfo = (FamilyDeviceInfo) requestData;
            // The checks run in order and stop at the first failure, so only one warning is
            // logged. For example, an entity missing both its password and its device id is
            // reported only for the account id check.
            boolean valid;
            if (TextUtils.isEmpty(voipInfo.getContactId()) || TextUtils.isEmpty(voipInfo.getCallNumber())) {
                AppLogger.warnLog(TAG, "isValidVoipEntity contactId error", voipInfo.getContactId());
                valid = false;
            } else if (TextUtils.isEmpty(voipInfo.getCallPsw()) || TextUtils.isEmpty(voipInfo.getAccountId())) {
                AppLogger.warnLog(TAG, "isValidVoipEntity accountId error",
                        VoipCallHelper.maskPhoneNumber(voipInfo.getAccountId()));
                valid = false;
            } else if (TextUtils.isEmpty(voipInfo.getDeviceId()) || TextUtils.isEmpty(voipInfo.getDeviceType())) {
                AppLogger.warnLog(TAG, "isValidVoipEntity deviceId error",
                        VoipCallHelper.maskPhoneNumber(voipInfo.getDeviceId()));
                valid = false;
            } else {
                valid = true;
            }

            if (valid) {
                PhoneBook phoneBook = DbPhoneBook.query(voipInfo.getContactId());
                if (phoneBook == null) {
                    phoneBook = new PhoneBook();
                }

                phoneBook.setContactId(voipInfo.getContactId());
                // The row is written under the current account and the requesting device's id, not
                // the device id returned by the server.
                phoneBook.setAccountId(!TextUtils.isEmpty(accountInfo.accountId) ? accountInfo.accountId
                        : accountInfo.readHwAccountId());
                phoneBook.setDeviceId(deviceInfo.deviceId);
                phoneBook.setDeviceType(voipInfo.getDeviceType());
                phoneBook.setCallNumber(voipInfo.getCallNumber());
                phoneBook.setNickName(voipInfo.getNickName());
                phoneBook.setNextCallNumber(voipInfo.getNextCallNumber());
                phoneBook.setCallNumber(voipInfo.getCallNumber());
                phoneBook.setCallPwd(voipInfo.getCallPsw());
                // The start time is the current contactVersion. After a type 5 query that used
                // version 3, contactVersion is 4, which is the version the next type 5 query
                // compares rows against.
                phoneBook.setStartTime(contactVersion);
                phoneBook.setAppDelFlag(0);
                try {
                    DbPhoneBook.set(voipInfo.getContactId(), new JSONObject(VoipCallHelper.toStringSafe(phoneBook)));
                } catch (JSONException e) {
                    AppLogger.errorLog(TAG, "saveVoipInfo error deviceId:",
                            VoipCallHelper.maskPhoneNumber(phoneBook.getDeviceId()));
                }

                AppLogger.infoLog(TAG, new Object[]{"saveVoipInfo contactId ", phoneBook.getContactId(),
                        "deviceId:", VoipCallHelper.maskPhoneNumber(phoneBook.getDeviceId()),
                        "nickName:", VoipCallHelper.maskPhoneNumber(phoneBook.getNickName()),
                        " callNumber:", VoipCallHelper.maskPhoneNumber(phoneBook.getCallNumber())});
                phoneBook.clearSenseData();
            }

            // addLocalDevice is called with type 4 whatever deviceInfo.deviceType was. An empty
            // deviceName keeps the name the device already has.
            FamilyCallDevice callDevice = accountInfo.familyDeviceManager.addLocalDevice(deviceInfo.deviceId, 4);
            if (callDevice != null) {
                callDevice.deviceCommId = voipInfo.getCallNumber();
                String deviceName = deviceInfo.deviceName;
                if (!TextUtils.isEmpty(deviceName)) {
                    callDevice.deviceName = deviceName;
                }
            }
        }

        return result;
    }

    /**
     * Releases a device's VoIP number. A number with no phone book row goes the same way as in
     * markDeviceDeleted. Otherwise the row's contactId is deleted on the server, and the local
     * row goes only on a 200 response under type 8.
     */
    @Override
    public final void releaseVoipNumber(final FamilyCallDevice device, final BatchResponseCollector handler) {
        if (device == null || apiClient == null) {
            return;
        }

        // 根据deviceCommId获取PhoneBook对象
        PhoneBook phoneBook = DbPhoneBook.getPhoneBookByNumber(device.deviceCommId);
        if (phoneBook == null) {
            AppLogger.warnLog(TAG, "releaseOwnVoip can not find device",
                    VoipCallHelper.maskPhoneNumber(device.deviceId));
            updateDeviceContact("", device.deviceCommId, "", 1, handler);
            releaseOwnVoipFromHiCall(device);
        } else {
            AppLogger.infoLog(TAG, new Object[]{"releaseOwnVoip deviceId:", phoneBook.getContactId(),
                    VoipCallHelper.maskPhoneNumber(device.deviceId)});

            // 设置删除联系人信息
            DeleteContactEntity deleteEntity = new DeleteContactEntity();
            // The request names the number by the row's contact id under the hashed account id.
            // That contact id also becomes requestData, so a 200 response removes exactly that
            // row.
            deleteEntity.setAccountId(VoipCallHelper.getHashedAccountId());
            deleteEntity.setContactId(phoneBook.getContactId());

            List<DeleteContactEntity> deleteList = new ArrayList<>(1);
            deleteList.add(deleteEntity);
            // 发送删除联系人请求
            FamilyRequestCallback client = new FamilyRequestCallback(8, phoneBook.getContactId(), handler);
            if (accountInfo.deviceSyncer != null) {
                DeviceCallSender syncer = accountInfo.deviceSyncer;
                // With a deviceSyncer and no token, nothing is sent and the collector gets no
                // reply.
                if (!deleteList.isEmpty() && !TextUtils.isEmpty(FamilyCallManager.getAccessToken())) {
                    AppLogger.infoFormatted(DeviceCallSender.TAG, "releaseVoip contactId:%{public}s",
                            VoipCallHelper.maskPhoneNumber(deleteList.get(0).getContactId()));
                    DeviceCallSender.initClient(FamilyCallManager.getAccessToken());
                    String path = "/v1/call" + "/voip/deletecontacts";
                    TaskExecutor.execute(new SyncPostTask(syncer, deleteList, path, "voipv2", client));
                }
            } else {
                String token = FamilyCallManager.getAccessToken();
                if (TextUtils.isEmpty(token)) {
                    return;
                }

                HttpHelper.post(apiClient.baseUrl + "/v1/call/voip/deletecontacts", deleteList, token, client);
            }
        }
    }

    /**
     * Buys fee package packageId for a device. The id sent with the request is the stored Device's
     * hwv when accountType is 1, and device.deviceId otherwise. If that id is empty, the callback
     * gets 200 with packageId and no request is made.
     */
    @Override
    public final void buyFeePackage(final FamilyCallDevice device, final int packageId,
                                         final BatchResponseCollector callback) {
        if (apiClient == null || accountInfo == null) {
            return;
        }

        String deviceId;
        if (accountInfo.accountType != 1) {
            deviceId = device.deviceId;
        } else {
            Device dbDevice = DbDevice.query(device.devId);
            if (dbDevice == null) {
                deviceId = "";
            } else {
                deviceId = dbDevice.getHwv();
            }
        }

        if (TextUtils.isEmpty(deviceId)) {
            callback.onBatchCallCallback(200, packageId);

            return;
        }

        AppLogger.infoLog(TAG, new Object[]{"buyCallPackage deviceId:",
                VoipCallHelper.maskPhoneNumber(deviceId), "packageId:", packageId});

        String token = FamilyCallManager.getAccessToken();
        // Success marks the device's package as used and reports 200. An error code of 200 or 462
        // is handled the same way, and any other code is passed on with packageId.
        ContactResponseHandler client = new ContactResponseHandler() {
            @Override
            public void handleResult(String data) {
                AppLogger.infoLog(TAG, new Object[]{"buyCallPackage onSuccess packageId:",
                        packageId});
                CallPackage callPackage = device.getPackage(packageId);
                if (callPackage != null) {
                    callPackage.used = true;
                }

                callback.onBatchCallCallback(200, packageId);
            }

            @Override
            public void handleError(int resultCode) {
                AppLogger.warnLog(TAG, "buyCallPackage onFailure packageId:",
                        packageId, " result:", resultCode);
                if (resultCode != 200
                        && resultCode != 462) {
                    callback.onBatchCallCallback(resultCode, packageId);
                } else {
                    CallPackage callPackage = device.getPackage(packageId);
                    if (callPackage != null) {
                        callPackage.used = true;
                    }

                    callback.onBatchCallCallback(200, packageId);
                }
            }
        };

        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(deviceId)) {
            AppLogger.infoLog(VoipContactManager.TAG, new Object[]{"buyFeePackage"});
            HttpHelper.getWithToken(apiClient.baseUrl + "/v1/call/voip/feepackage/buy?id=" + packageId, deviceId,
                    token, client);
        }
    }

    /**
     * The device is only null-checked. The type 9 response assigns each returned package to
     * whichever local device matches the package's own deviceId.
     */
    @Override
    public final void queryAllFeePackages(final FamilyCallDevice device, final BatchResponseCollector handler) {
        if (device == null || apiClient == null) {
            return;
        }

        FamilyRequestCallback client = new FamilyRequestCallback(9, null, handler);

        String token = FamilyCallManager.getAccessToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        AppLogger.infoLog(VoipContactManager.TAG, new Object[]{"getAllFeepackages"});
        HttpHelper.get(apiClient.baseUrl + "/v1/call/voip/feepackages", token, client);
    }

    /**
     * Like queryAllFeePackages, the device is used only for logging. The type 10 response finds
     * the target devices through each package's extendInfo.
     */
    @Override
    public final void queryOrderedFeePackages(final FamilyCallDevice device, final BatchResponseCollector handler) {
        if (device == null || apiClient == null) {
            return;
        }
        AppLogger.infoLog(TAG, new Object[]{"queryOrderedCallPackage deviceId",
                VoipCallHelper.maskPhoneNumber(device.deviceId)});

        // 创建回调对象
        FamilyRequestCallback request = new FamilyRequestCallback(10, null, handler);

        String token = FamilyCallManager.getAccessToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        AppLogger.infoLog(VoipContactManager.TAG, new Object[]{"queryFeePackage"});
        HttpHelper.get(apiClient.baseUrl + "/v1/call/voip/feepackage/account", token, request);
    }

    @Override
    public final void updateDefaultSpeaker(final String accountId, final BatchResponseCollector handler) {
        // Uses the current account's family contact, not the accountId argument. A stored default
        // whose row exists and is not flagged deleted is reported as it is, with no request.
        // Otherwise the row for accountInfo.getDeviceId() becomes the new default through
        // updateContact. A missing or deleted row gives 202.
        FamilyContact defaultFamily = DbFamilyContact.getFamilyContactByAccount(
                !TextUtils.isEmpty(accountInfo.accountId) ? accountInfo.accountId : accountInfo.readHwAccountId());
        if (defaultFamily == null || handler == null || apiClient == null) {
            return;
        }

        PhoneBook defaultSpeaker = DbPhoneBook.query(defaultFamily.getDefaultContactId());
        if (defaultSpeaker != null && defaultSpeaker.getAppDelFlag() != 1) {
            handler.onBatchCallCallback(200, defaultSpeaker.getDeviceId());
            defaultSpeaker.clearSenseData();

            return;
        }

        String deviceId = accountInfo.getDeviceId();
        defaultSpeaker = DbPhoneBook.getPhoneBookByDeviceId(!TextUtils.isEmpty(accountInfo.accountId)
                ? accountInfo.accountId : accountInfo.readHwAccountId(), deviceId);

        if (defaultSpeaker == null) {
            handler.onBatchCallCallback(202, null);

            return ;
        }

        if (defaultSpeaker.getAppDelFlag() == 1) {
            defaultSpeaker.clearSenseData();
            handler.onBatchCallCallback(202, null);
            return ;
        }

        AppLogger.infoLog(TAG, new Object[]{"updateDefaultSpeaker deviceId:",
                VoipCallHelper.maskPhoneNumber(deviceId), " contactId:",
                VoipCallHelper.maskPhoneNumber(defaultFamily.getContactId()), " old:",
                VoipCallHelper.maskPhoneNumber(defaultFamily.getDefaultContactId()), " new:",
                VoipCallHelper.maskPhoneNumber(defaultSpeaker.getContactId())});

        // 构建联系人对象
        Contact contact = new Contact();
        // Only contactId, accountId and defaultContactId are filled in, and updateContact
        // sends the update from these.
        contact.contactId = defaultFamily.getContactId();
        // updateContact compares these fields with the stored row. The differing default id is
        // what makes it send a PUT, and its final callback reports back here with the device id.
        contact.accountId = defaultFamily.getAccountId();
        contact.defaultContactId = defaultSpeaker.getContactId();

        // 向服务器发送请求
        updateContact(contact, new BatchResponseCollector() {
            @Override
            public <T> void onFamilyCallCallback(int result, T data) {
                AppLogger.infoLog(TAG, new Object[]{"updateDefaultSpeaker contactId:",
                        defaultFamily.getContactId(), " statusCode:", result});
                handler.onBatchCallCallback(result, deviceId);
            }
        });

        defaultFamily.clearSenseData();
        defaultSpeaker.clearSenseData();
    }

    /**
     * Only entries whose localAccountId equals the hashed account id are kept. If none remain, the
     * collector gets 200 without a request. The kept list becomes requestData for type 15, so a
     * 200 response removes each log from DbFamilyCallLog.
     */
    @Override
    public final void deleteCallLogs(final List<CallLogQuery.CallLogFilter> entities,
                                      final BatchResponseCollector responseCollector) {
        if (entities == null || apiClient == null) {
            return;
        }

        List<CallLogDeleteEntity> logs = new ArrayList<>(1);
        for (CallLogQuery.CallLogFilter log : entities) {
            if (log == null || !TextUtils.equals(VoipCallHelper.getHashedAccountId(), log.localAccountId)) {
                continue;
            }

            CallLogDeleteEntity deleteEntity = new CallLogDeleteEntity();
            deleteEntity.setCallLogId(Long.toString(log.callLogId));
            deleteEntity.setLocalAccountId(VoipCallHelper.getHashedAccountId());
            logs.add(deleteEntity);

            AppLogger.infoLog(TAG, new Object[]{"deleteCallLog callLogId:", log.callLogId});
        }

        if (logs.isEmpty()) {
            responseCollector.onBatchCallCallback(200, null);
            return ;
        }

        FamilyRequestCallback client = new FamilyRequestCallback(15, logs, responseCollector);

        apiClient.deleteCallLog(FamilyCallManager.getAccessToken(), logs, client);
    }

    /**
     * The request asks with callLogId "1" and number 100 under the hashed account id. The id
     * argument is boxed to a Long as requestData, and the type 16 handling uses it as the version
     * of every stored log.
     */
    @Override
    public final void queryCallLogs(final boolean mask, final long id,
                                   final BatchResponseCollector handler) {
        if (apiClient == null) {
            return;
        }

        GetCallLogEntity entity = new GetCallLogEntity();
        entity.setCallLogId("1");
        entity.setLocalAccountId(VoipCallHelper.getHashedAccountId());
        entity.setNumber(100);

        FamilyRequestCallback client = new FamilyRequestCallback(16, id, handler);

        String token = FamilyCallManager.getAccessToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        AppLogger.infoLog(VoipContactManager.TAG, new Object[]{"getCallLog"});
        HttpHelper.post(apiClient.baseUrl + "/v1/call/log/getCallLog", entity, token, client);
    }

    /**
     * Prefers createDate parsed as a long, so "1500" gives 1500. Otherwise callTime is parsed with
     * the pattern "yyyy-MM-dd HH:mm:ss" in the default time zone into epoch milliseconds. A parse
     * error or empty fields give 0.
     */
    private static long getStartCallTime(CallInfoEntity log) {
        long startCallTime = 0;
        if (!TextUtils.isEmpty(log.getCreateDate())) {
            startCallTime = VoipCallHelper.parseLongSafe(log.getCreateDate());
        } else {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                if (!TextUtils.isEmpty(log.getCallTime())) {
                    startCallTime = sdf.parse(log.getCallTime()).getTime();
                }
            } catch (ParseException e) {
                AppLogger.errorLog(TAG, "Can not get time");
            }
        }

        AppLogger.infoLog(TAG, new Object[]{"getStartCallTime:", VoipCallHelper.formatTimestamp(startCallTime)});

        return startCallTime;
    }

    /**
     * Posts a read-state update for incoming audio logs, whose type 18 callback has no collector,
     * so its result is only logged. The handler is answered separately: it gets 200 right after
     * the local refresher marks the logs read, and only when the coordinator and its refresher
     * exist.
     */
    @Override
    public final void markCallLogsRead(final BatchResponseCollector handler) {
        if (apiClient == null || accountInfo == null) {
            return;
        }

        CallLogFlushEntity entity = new CallLogFlushEntity();
        entity.setCallType("AUDIO_INCOMING");
        entity.setLocalAccountId(VoipCallHelper.getHashedAccountId());
        entity.setLogState("true");

        FamilyRequestCallback client = new FamilyRequestCallback(18, null, null);

        String token = FamilyCallManager.getAccessToken();
        if (!TextUtils.isEmpty(token)) {
            AppLogger.infoLog(VoipContactManager.TAG, new Object[]{"updateCalllog"});
            HttpHelper.post(apiClient.baseUrl + "/v1/call/log/updateCallRecord", entity, token, client);
        }

        if (accountInfo.familyCallCoordinator != null && accountInfo.familyCallCoordinator.callLogRefresher != null) {
            accountInfo.familyCallCoordinator.callLogRefresher.markCallLogsRead(VoipCallHelper.getHashedAccountId());

            handler.onBatchCallCallback(200, null);
        }
    }

    /**
     * The type 17 handling reports 200 to this callback with the parsed number string, which is
     * empty unless the server answered 200, and then returns without the common final report.
     */
    @Override
    public final void queryMissedCallCount(final BatchResponseCollector callback) {
        if (apiClient == null) {
            return;
        }

        // 创建一个新的 FamilyRequestCallback 对象，用于处理网络请求的回调
        FamilyRequestCallback client = new FamilyRequestCallback(17, null, callback);

        // 创建 GetMissedCallLogEntity 对象，并设置未接来电的查询信息
        GetMissedCallLogEntity entity = new GetMissedCallLogEntity();
        entity.setCallType("AUDIO_INCOMING");
        entity.setLocalAccountId(VoipCallHelper.getHashedAccountId());

        String token = FamilyCallManager.getAccessToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        // 查询未接来电
        AppLogger.infoLog(VoipContactManager.TAG, new Object[]{"getMissedCallLog"});
        HttpHelper.post(apiClient.baseUrl + "/v1/call/log/getMissedCall", entity, token, client);
    }

    /**
     * Valid only with a non-empty owner, id and nickname. These are the fields saveFamilyContact
     * needs for the node key, the table key and the node name.
     */
    private static boolean isValidFamilyContact(FamilyContactEntity contact) {
        if (contact == null) {
            return false;
        }

        if (TextUtils.isEmpty(contact.getContactOwner())
                || TextUtils.isEmpty(contact.getId())
                || TextUtils.isEmpty(contact.getNickName())) {
            AppLogger.warnLog(TAG, "isValidFamilyContactEntity id:",
                    contact.getId(), "contactOwner",
                    VoipCallHelper.maskPhoneNumber(contact.getContactOwner()));

            return false;
        }

        return true;
    }

    /**
     * 用于校验ContactEntity对象的有效性
     * @param deviceContactEntity 设备联系人实体
     * @return true表示有效，false表示无效
     */
    private static boolean isValidContact(ContactEntity deviceContactEntity) {
        // 检查deviceContactEntity是否为null
        if (deviceContactEntity == null) {
            AppLogger.warnLog(TAG, "isValidContact error contact");
            return false;
        }

        // 检查contactOwner、contactId、callNumber是否为空
        if (TextUtils.isEmpty(deviceContactEntity.getContactOwner())
                || TextUtils.isEmpty(deviceContactEntity.getContactId())
                || TextUtils.isEmpty(deviceContactEntity.getCallNumber())) {
            AppLogger.warnLog(TAG, "isValidContact contactOwner error",
                    deviceContactEntity.getContactId(),
                    VoipCallHelper.maskPhoneNumber(deviceContactEntity.getContactOwner()));
            return false;
        }

        // 检查deviceId和deviceType是否为空
        if (TextUtils.isEmpty(deviceContactEntity.getDeviceId())
                || TextUtils.isEmpty(deviceContactEntity.getDeviceType())) {
            AppLogger.warnLog(TAG, "isValidContact deviceId error",
                    VoipCallHelper.maskPhoneNumber(deviceContactEntity.getDeviceId()));
            return false;
        }

        // 所有校验通过，返回true
        return true;
    }

    /**
     * True only for a non-empty number equal to the current account id. No phone book or family
     * contact lookup is done.
     */
    @Override
    public final boolean isValidNumber(final String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }

        return TextUtils.equals(number, !TextUtils.isEmpty(accountInfo.accountId) ? accountInfo.accountId
                : accountInfo.readHwAccountId());
    }

    /**
     * Tries the id first as an account that owns a family contact, then as a device call number
     * through findNodeByDevice. It returns the node's nickname, or "" when neither path finds a
     * node.
     */
    @Override
    public final String resolveAlias(final String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return "";
        }

        // 根据accountId获取family contact
        ContactNode node = null;
        FamilyContact changedFamily = DbFamilyContact.getFamilyContactByAccount(accountId);
        if (changedFamily != null) {
            long contactId = VoipCallHelper.parseLongSafe(changedFamily.getContactId());
            node = contactNodes.get(contactId);
            changedFamily.clearSenseData();
        }

        // 根据deviceNumber获取联系人节点
        if (node == null) {
            node = findNodeByDevice(accountId);
        }

        if (node != null) {
            return node.nickName;
        }

        return "";
    }

    @Override
    public final void queryRemoteDeviceInfo(
            final List<String> numbers, final BatchResponseCollector handler) {
        if (numbers == null || handler == null || numbers.isEmpty() || apiClient == null) {
            return;
        }

        // The wrapper collector is sized with the count of numbers and forwards each result to
        // handler.
        BatchResponseCollector batchHandle = new BatchResponseCollector(numbers.size()) {
            @Override
            public <T> void onFamilyCallCallback(int result, T data) {
                handler.onBatchCallCallback(result, data);
            }
        };

        // 遍历所有的设备号码，并发送异步请求
        for (String deviceId : numbers) {
            AppLogger.infoLog(TAG, new Object[]{"queryRemoteDeviceInfo deviceId:",
                    VoipCallHelper.maskPhoneNumber(deviceId)});

            // Each number is sent as a type 5 request with that number as requestData. The shared
            // handling therefore saves the other account's devices and ages that account's rows
            // and remote devices. An empty number, or an empty token or local account id, is
            // skipped without a request.
            FamilyRequestCallback client = new FamilyRequestCallback(5, deviceId, batchHandle);
            if (accountInfo.deviceSyncer != null) {
                DeviceCallSender syncer = accountInfo.deviceSyncer;
                if (!TextUtils.isEmpty(FamilyCallManager.getAccessToken()) && !TextUtils.isEmpty(deviceId)) {
                    AppLogger.infoFormatted(DeviceCallSender.TAG, "getCallerInfo contactOwnerId:%{public}s",
                            VoipCallHelper.maskPhoneNumber(deviceId));
                    DeviceCallSender.initClient(FamilyCallManager.getAccessToken());
                    // The syncer path puts the hashed account id in the query, while the
                    // HttpHelper path below uses the plain local account id.
                    String path = "/v1/call" + "/voip/singleFamilyContacts?accountId="
                            + VoipCallHelper.getHashedAccountId() + "&contactOwnerId=" + deviceId;
                    TaskExecutor.execute(new SyncGetTask(syncer, path, client));
                }
            } else {
                String token = FamilyCallManager.getAccessToken();
                String localAccountId;
                if (!TextUtils.isEmpty(accountInfo.accountId)) {
                    localAccountId = accountInfo.accountId;
                } else {
                    localAccountId = accountInfo.readHwAccountId();
                }
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(localAccountId) && !TextUtils.isEmpty(deviceId)) {
                    AppLogger.infoLog(VoipContactManager.TAG, new Object[]{"getCallerInfo"});
                    HttpHelper.getWithShortTimeout(apiClient.baseUrl + "/v1/call/voip/singleFamilyContacts?accountId="
                            + localAccountId + "&contactOwnerId=" + deviceId, token, client);
                }
            }
        }
    }

    /**
     * This callback carries the request type and the request's own data into response handling.
     * requestData is a Boolean for 1, an account id String for 5, a ContactEntity for 6, a
     * FamilyDeviceInfo for 7, a contact id String for 8, a DeleteFamilyContactEntity for 4, a list of
     * CallLogDeleteEntity for 15 and a Long version for 16. Each case checks that type before
     * using the data.
     */
    public final class FamilyRequestCallback extends ContactResponseHandler {
        /**
         * The caller's collector. It is null for type 18, and the final report checks for that.
         */
        BatchResponseCollector callback = null;
        /**
         * Selects the case in dispatchResult. The values in use here are 1 to 10 and 15 to 18.
         */
        int requestType;

        private Object requestData = null;

        public FamilyRequestCallback(int requestType, Object data,
                                     BatchResponseCollector callback) {
            this.requestType = requestType;
            this.callback = callback;
            this.requestData = data;
        }

        /**
         * The body is not handled on the caller's thread here. It is wrapped with this callback in
         * a SuccessRunnable and queued through TaskExecutor.
         */
        @Override
        public void handleResult(final String data) {
            AppLogger.infoLog(TAG, new Object[]{"onSuccess type: ", requestType});
            TaskExecutor.execute(new SuccessRunnable(this, data));
        }

        /**
         * Error codes are queued the same way through a FailureRunnable. This includes the 3004
         * that addContact raises locally.
         */
        @Override
        public void handleError(final int result) {
            AppLogger.warnLog(TAG, "onFailure type:", requestType, " statusCode:", result);
            TaskExecutor.execute(new FailureRunnable(this, result));
        }

        /**
         * 处理不同类型的请求结果，并根据请求类型执行相应的处理逻辑。
         *
         * @param requestType 请求类型
         * @param statusCode 请求的状态码
         * @param data 返回的数据
         * @param callback Batch响应回调对象
         */
        final void dispatchResult(int requestType, int statusCode,
                                  String data, BatchResponseCollector callback) {
            // A case may rewrite statusCode, and the common report at the end then sends that code
            // with the raw body. Case 17 is the exception: it reports on its own and returns.
            switch (requestType) {
                // 查询家庭联系人
                case 1: {
                    statusCode = processFamilyContactResponse(statusCode, data, requestData);
                    break;
                }
                // 查询账号下的设备联系人
                case 5: {
                    if (requestData instanceof String) {
                        String accountId = (String) requestData;
                        // The version for this round is the counter before it is incremented. Rows
                        // saved now get that value, and later writes see the incremented counter.
                        long version = contactVersion;
                        contactVersion++;

                        List<ContactEntity> contacts = GsonUtils.parseList(data, ContactEntity.class);
                        if (contacts == null || contacts.isEmpty()) {
                            AppLogger.warnLog(TAG, "processQueryDeviceContacts no contact statusCode", statusCode);

                            break;
                        }

                        AppLogger.infoLog(TAG, new Object[]{"processQueryDeviceContacts",
                                VoipCallHelper.maskPhoneNumber(accountId), "count:", contacts.size()});

                        for (ContactEntity contactEntity : contacts) {
                            // A contact is skipped when it fails isValidContact, or when its type
                            // is neither VOICEBOX_DEV nor VOICEBOX_APP.
                            if (!isValidContact(contactEntity)
                                    || (!"VOICEBOX_DEV".equals(contactEntity.getDeviceType()))
                                    && (!"VOICEBOX_APP".equals(contactEntity.getDeviceType()))) {
                                continue;
                            }

                            saveContactEntity(contactEntity, version);

                            // Entries owned by the hashed account id become local devices marked
                            // valid. Entries owned by the queried account, for accountType 1 only,
                            // are registered as remote SessionInfo keyed by call number. In those,
                            // retryCount holds the parsed device type that type 16 reads back.
                            if (TextUtils.equals(contactEntity.getContactOwner(), VoipCallHelper.getHashedAccountId())) {
                                // 创建或获取设备
                                FamilyCallDevice familyCallDevice = accountInfo.familyDeviceManager.addLocalDevice(
                                        contactEntity.getDeviceId(), FamilyDeviceInfo.parseDeviceType(contactEntity.getDeviceType()));

                                if (familyCallDevice != null) {
                                    familyCallDevice.validDevice = true;
                                }
                            } else if (TextUtils.equals(contactEntity.getContactOwner(), accountId)
                                    && accountInfo.accountType == 1) {
                                // 保存远端设备
                                AppLogger.infoLog(TAG, new Object[]{"saveRemoteDevice deviceComId:",
                                        VoipCallHelper.maskPhoneNumber(contactEntity.getCallNumber()),
                                        contactEntity.getDeviceType()});
                                SessionInfo sessionInfo = new SessionInfo();
                                sessionInfo.url = contactEntity.getCallNumber();
                                sessionInfo.retryCount = FamilyDeviceInfo.parseDeviceType(contactEntity.getDeviceType());
                                sessionInfo.title = contactEntity.getDeviceType();
                                sessionInfo.appName = "";
                                sessionInfo.enabled = true;
                                sessionInfo.token = contactEntity.getContactOwner();
                                sessionInfo.expireTime = 0L;
                                sessionInfo.timestamp = version;
                                sessionInfo.force = true;
                                SessionConfigRegistry.registerConfig(sessionInfo.url, sessionInfo);
                            }
                        }

                        // 剔除不存在的远端设备
                        if (!TextUtils.equals(accountId, VoipCallHelper.getHashedAccountId())) {
                            // Remote devices are aged only when the queried id is not the hashed
                            // own account id, using this round's version.
                            agingRemoteDevices(accountId, version);
                        }

                        // 移除本次未更新的联系人
                        List<PhoneBook> phoneBookList = DbPhoneBook.query();
                        if (phoneBookList != null) {
                            for (PhoneBook phoneBook : phoneBookList) {
                                if (phoneBook == null) {
                                    continue;
                                }
                                // 检查账户ID是否匹配，并且开始时间不等于当前版本
                                if ((TextUtils.equals(accountId, VoipCallHelper.getHashedAccountId())
                                    || TextUtils.equals(accountId, phoneBook.getAccountId()))
                                    && phoneBook.getStartTime() != version) {
                                    // 输出日志信息
                                    AppLogger.infoLog(TAG, new Object[]{"agingContactEntity nickName:",
                                            VoipCallHelper.maskPhoneNumber(phoneBook.getNickName()),
                                            "callNumber:", VoipCallHelper.maskPhoneNumber(phoneBook.getCallNumber()),
                                            "contactOwner:", VoipCallHelper.maskPhoneNumber(phoneBook.getAccountId())});
                                    // 移除对应的联系人
                                    DbPhoneBook.remove(phoneBook.getContactId());
                                }
                            }

                            phoneBookList.clear();
                        }
                    }

                    break;
                }
                // 更新设备联系人
                case 6: {
                    // Applies the number and delete flag that were sent to the row with the same
                    // contact id. A row that has since disappeared is left alone.
                    if (requestData instanceof ContactEntity) {
                        ContactEntity contact = (ContactEntity) requestData;
                        AppLogger.infoLog(TAG, new Object[]{"processDeviceUpdateResponse contactId:",
                                contact.getContactId()});
                        PhoneBook phoneBook = DbPhoneBook.query(contact.getContactId());
                        if (phoneBook != null) {
                            updatePhoneBook(phoneBook, contact.getCallNumber(),
                                    TextUtils.equals(contact.getAppDelFlag(), "1"));
                            phoneBook.clearSenseData();
                        }
                    }

                    break;
                }
                // 创建家庭联系人
                case 3: {
                    // A body that does not parse is only logged. The status code still reaches the
                    // caller unchanged.
                    List<FamilyContactEntity> familyContactEntities = GsonUtils.parseList(data, FamilyContactEntity.class);
                    if (familyContactEntities == null) {
                        AppLogger.warnLog(TAG, "processCreateFamilyCallResponse fail", statusCode);

                        break;
                    }

                    for (FamilyContactEntity familyContactEntity : familyContactEntities) {
                        if (familyContactEntity == null) {
                            continue;
                        }

                        saveFamilyContact(familyContactEntity, flushVersion);
                    }

                    break;
                }
                // 添加联系人
                case 2: {
                    // Each result may carry a family contact, a device contact or both. Each one
                    // is saved only if it passes its own validity check.
                    List<AddFamilyContactResultEntity> resultEntities = GsonUtils.parseList(data, AddFamilyContactResultEntity.class);
                    if (resultEntities != null) {
                        for (AddFamilyContactResultEntity resultEntity : resultEntities) {
                            if (resultEntity == null) {
                                continue;
                            }

                            if (isValidFamilyContact(resultEntity.getFamilyContact())) {
                                saveFamilyContact(resultEntity.getFamilyContact(), flushVersion);
                            }
                            if (isValidContact(resultEntity.getContact())) {
                                saveContactEntity(resultEntity.getContact(), contactVersion);
                            }
                        }
                    }

                    break;
                }
                // 申请VoIP号
                case 7: {
                    statusCode = processApplyVoipResponse(statusCode, data, requestData);

                    break;
                }
                // 释放VoIP号
                case 8: {
                    AppLogger.infoLog(TAG, new Object[]{"processReleaseVoipResponse contactId:",
                            requestData});
                    // The row goes only on 200 with the contact id string that releaseVoipNumber
                    // passed in.
                    if (statusCode == 200
                            && (requestData instanceof String)) {
                        DbPhoneBook.remove((String) requestData);
                    }

                    break;
                }
                // 查询所有资费包
                case 9: {
                    if (statusCode != 200
                            || accountInfo.familyDeviceManager == null) {
                        break;
                    }

                    List<CallFeePackageEntity> callFeePackages = GsonUtils.parseList(data, CallFeePackageEntity.class);
                    if (callFeePackages == null || callFeePackages.isEmpty()) {
                        AppLogger.warnLog(TAG, "processQueryCallPackage callFeePackages is empty");

                        break;
                    }

                    AppLogger.infoLog(TAG, new Object[]{"processQueryCallPackage size:", callFeePackages.size()});
                    for (CallFeePackageEntity callFeePackage : callFeePackages) {
                        if (callFeePackage == null) {
                            continue;
                        }

                        String deviceId = callFeePackage.getDeviceId();
                        if (TextUtils.isEmpty(deviceId)) {
                            deviceId = callFeePackage.getDeviceId();
                        }
                        FamilyCallDevice callDevice = accountInfo.familyDeviceManager.getLocalDevice(deviceId);
                        if (callDevice == null) {
                            AppLogger.warnLog(TAG, "processQueryCallPackage deviceId not exist",
                                    VoipCallHelper.maskPhoneNumber(callFeePackage.getDeviceId()));
                            continue;
                        }

                        // A package counts as PSTN when its PSTN duration is non-zero. Kind 1 or 0
                        // selects the slot in obtainPackage, and both duration fields take that
                        // one value. For example, PSTN 0 with VoIP 300 gives kind 0 and 300 for
                        // both.
                        boolean isPstn = (callFeePackage.getPstnCallDuration() != 0);
                        CallPackage callPackage = callDevice.obtainPackage(callFeePackage.getId(), isPstn ? 1 : 0);
                        callPackage.effectiveDate = VoipCallHelper.parseLongSafe(callFeePackage.getEffectiveDate());
                        callPackage.startToUse = VoipCallHelper.parseLongSafe(callFeePackage.getStartToUse());
                        callPackage.callDuration = isPstn ? callFeePackage.getPstnCallDuration() : callFeePackage.getVoipCallDuration();
                        callPackage.totalDuration = isPstn ? callFeePackage.getPstnCallDuration() : callFeePackage.getVoipCallDuration();
                        callPackage.desc = callFeePackage.getDesc();
                        callPackage.name = callFeePackage.getName();
                        callPackage.payType = callFeePackage.getPayType();
                        callPackage.price = callFeePackage.getPrice();
                    }

                    break;
                }
                // 查询已订购的资费包
                case 10: {
                    if (statusCode != 200
                            || accountInfo.familyDeviceManager == null) {
                        break;
                    }

                    List<AccountCallFeePackageEntity> accountCallFeePackages = GsonUtils.parseList(data, AccountCallFeePackageEntity.class);
                    if (accountCallFeePackages == null || accountCallFeePackages.isEmpty()) {
                        AppLogger.warnLog(TAG, "processOrderedPackage:accountCallFeePackages is empty");
                        // An empty or unparsable list is turned into 3001 for the caller.
                        statusCode = 3001;
                        break;
                    }

                    AppLogger.infoLog(TAG, new Object[]{"processOrderedPackage size:", accountCallFeePackages.size()});
                    FamilyCallDevice callDevice;
                    for (AccountCallFeePackageEntity accountCallFeePackage : accountCallFeePackages) {
                        if (accountCallFeePackage == null) {
                            continue;
                        }

                        AppLogger.infoLog(TAG, new Object[]{"processOrderedPackage packageId:",
                                accountCallFeePackage.getPackageId(), "packageName=",
                                accountCallFeePackage.getPackageName(), "startToUse:",
                                VoipCallHelper.formatTimestampString(accountCallFeePackage.getStartToUse()),
                                "effectiveDate:",
                                VoipCallHelper.formatTimestampString(accountCallFeePackage.getEffectiveDate()),
                                "pstnDuration:", accountCallFeePackage.getPstnCallDuration(),
                                "voipDuration:", accountCallFeePackage.getVoipCallDuration(),
                                "InitialPstnCallDuration:",
                                accountCallFeePackage.getInitialPstnCallDuration(),
                                "InitialVoipCallDuration:",
                                accountCallFeePackage.getInitialVoipCallDuration()});

                        // The owning device id is read from extendInfo under "deviceId". A package
                        // without extendInfo or a known local device is skipped.
                        Map<String, String> extendInfo = accountCallFeePackage.getExtendInfo();
                        if (extendInfo == null) {
                            AppLogger.warnLog(TAG, "processOrderedPackage none extend info");
                            continue;
                        }

                        String deviceId = extendInfo.get("deviceId");
                        AppLogger.infoLog(TAG, new Object[]{"processOrderedPackage deviceId",
                                VoipCallHelper.maskPhoneNumber(deviceId)});
                        callDevice = accountInfo.familyDeviceManager.getLocalDevice(deviceId);
                        if (callDevice == null) {
                            AppLogger.warnLog(TAG, "processOrderedPackage can not find device");
                            continue;
                        }

                        // Here callDuration takes the initial duration and totalDuration the
                        // current one. For example, initial PSTN 600 and current PSTN 450 give
                        // kind 1, 600 and 450. Every package stored here is marked used.
                        boolean isPstn = (accountCallFeePackage.getInitialPstnCallDuration() > 0);
                        CallPackage callPackage = callDevice.obtainPackage(accountCallFeePackage.getPackageId(), isPstn ? 1 : 0);
                        callPackage.effectiveDate = VoipCallHelper.parseLongSafe(accountCallFeePackage.getEffectiveDate());
                        callPackage.startToUse = VoipCallHelper.parseLongSafe(accountCallFeePackage.getStartToUse());
                        callPackage.callDuration = isPstn ? accountCallFeePackage.getInitialPstnCallDuration() : accountCallFeePackage.getInitialVoipCallDuration();
                        callPackage.totalDuration = isPstn ? accountCallFeePackage.getPstnCallDuration() : accountCallFeePackage.getVoipCallDuration();
                        callPackage.name = accountCallFeePackage.getPackageName();
                        callPackage.used = true;
                    }

                    break;
                }
                // 删除家庭联系人
                case 4: {
                    if (requestData instanceof DeleteFamilyContactEntity) {
                        final DeleteFamilyContactEntity entity = (DeleteFamilyContactEntity) requestData;
                        AppLogger.infoLog(TAG, new Object[]{"processDeleteContactResponse statusCode:",
                                statusCode, "accountId:", VoipCallHelper.maskPhoneNumber(entity.getAccountId()),
                                "id:", VoipCallHelper.maskPhoneNumber(entity.getId())});
                        // The node and the row are removed only on 200. Other codes leave both in
                        // place.
                        if (statusCode == 200) {
                            removeContactNode(VoipCallHelper.parseLongSafe(entity.getId()));
                            DbFamilyContact.remove(entity.getId());
                        }
                    }

                    break;
                }
                // 删除通话记录
                case 15: {
                    if (statusCode == 200
                            && requestData instanceof List) {
                        List<Object> objects = (List<Object>) requestData;
                        for (int i = 0; i < objects.size(); i++) {
                            Object item = objects.get(i);
                            if (!(item instanceof CallLogDeleteEntity)) {
                                continue;
                            }
                            CallLogDeleteEntity entity = (CallLogDeleteEntity) item;
                            AppLogger.infoLog(TAG, new Object[]{"processDeleteCallLog call log id:",
                                    entity.getCallLogId()});

                            // Each log is removed under its local account id and its call log id
                            // parsed back to a long.
                            DbFamilyCallLog.remove(entity.getLocalAccountId(), VoipCallHelper.parseLongSafe(entity.getCallLogId()));
                        }
                    }
                    break;
                }
                // 查询通话记录
                case 16: {
                    // A 455 response, or a missing coordinator, refresher or device manager, skips
                    // all storing, and the status still reaches the caller.
                    if (statusCode == 455
                            || accountInfo.familyCallCoordinator == null || accountInfo.familyCallCoordinator.callLogRefresher == null
                            || accountInfo.familyDeviceManager == null) {
                        break;
                    }

                    // 检查状态码和请求数据
                    if (statusCode == 200
                            && requestData instanceof Long) {
                        List<CallInfoEntity> callLogs = GsonUtils.parseList(data, CallInfoEntity.class);
                        if (callLogs == null || callLogs.isEmpty()) {
                            AppLogger.warnLog(TAG, "processQueryCallLog:callLogs is null or callLogs is empty");

                            break;
                        }

                        // 初始化来电和去电通话记录列表
                        List<FamilyCallLog> incomingCallLogs = new ArrayList<>();
                        List<FamilyCallLog> outgoingCallLogs = new ArrayList<>();

                        AppLogger.infoLog(TAG, new Object[]{"processQueryCallLog size:", callLogs.size()});
                        // 遍历从服务器获得的通话记录列表
                        for (CallInfoEntity callLogEntity : callLogs) {
                            if (callLogEntity == null) {
                                continue;
                            }

                            // The local side of every stored log is the hashed account id. A peer
                            // equal to that id is shown as the current account's readable id.
                            String localDeviceId = VoipCallHelper.getHashedAccountId();
                            // The Long passed by queryCallLogs becomes the version of every log
                            // stored from this response, and both lists are added with it.
                            long version = (long)requestData;

                            // 创建FamilyCallLog对象，并设置属性
                            FamilyCallLog familyCallLog = new FamilyCallLog();
                            familyCallLog.setCallLogId(VoipCallHelper.parseLongSafe(callLogEntity.getCallLogId()));
                            familyCallLog.setLocalDeviceId(localDeviceId);
                            familyCallLog.setLocalDeviceCommId(callLogEntity.getLocalCallNumber());
                            familyCallLog.setRemoteDeviceCommId(callLogEntity.getPeerCallNumber());
                            if (TextUtils.equals(callLogEntity.getPeerAccountId(), VoipCallHelper.getHashedAccountId())) {
                                familyCallLog.setRemotePhoneNumber(!TextUtils.isEmpty(accountInfo.accountId)
                                        ? accountInfo.accountId : accountInfo.readHwAccountId());
                            } else {
                                familyCallLog.setRemotePhoneNumber(callLogEntity.getPeerAccountId());
                            }

                            // Call states map to reasons: empty gives 8, CALL_ACTIVE_CFNRY gives
                            // 2, CALL_ACTIVE_CFNRC gives 3, CALL_ACTIVE_CFRJ gives 1, and any
                            // other value gives 0.
                            String reason = callLogEntity.getCallState();
                            if (TextUtils.isEmpty(reason)) {
                                familyCallLog.setCallReason(8);
                            } else if ("CALL_ACTIVE_CFNRY".equals(reason)) {
                                familyCallLog.setCallReason(2);
                            } else if ("CALL_ACTIVE_CFNRC".equals(reason)) {
                                familyCallLog.setCallReason(3);
                            } else if ("CALL_ACTIVE_CFRJ".equals(reason)) {
                                familyCallLog.setCallReason(1);
                            } else {
                                familyCallLog.setCallReason(0);
                            }

                            familyCallLog.setRedFlags(0);
                            familyCallLog.setLogState("true".equals(callLogEntity.getLogState()) ? 1 : 0);
                            familyCallLog.setCallStartTime(getStartCallTime(callLogEntity));
                            familyCallLog.setVersion(version);

                            // 确定通话设备类型
                            int remoteDeviceType;
                            int localDeviceType;
                            // A missing device type is recovered from the remote SessionInfo
                            // registered under that call number, whose retryCount holds the type,
                            // or 0 if none is found.
                            if (TextUtils.isEmpty(callLogEntity.getPeerDevType())) {
                                SessionInfo sessionInfo = accountInfo.familyDeviceManager.getRemoteDevice(callLogEntity.getPeerCallNumber());
                                remoteDeviceType = (sessionInfo != null) ? sessionInfo.retryCount : 0;
                            } else {
                                remoteDeviceType = FamilyDeviceInfo.parseDeviceType(callLogEntity.getPeerDevType());
                            }

                            if (TextUtils.isEmpty(callLogEntity.getLocalDevType())) {
                                SessionInfo sessionInfo = accountInfo.familyDeviceManager.getRemoteDevice(callLogEntity.getLocalCallNumber());
                                localDeviceType = (sessionInfo != null) ? sessionInfo.retryCount : 0;
                            } else {
                                localDeviceType = FamilyDeviceInfo.parseDeviceType(callLogEntity.getLocalDevType());
                            }

                            int localType = localDeviceType;
                            int remoteType = remoteDeviceType;

                            // When one side is type 3 and the other is unknown, the unknown side
                            // becomes 4. For example, local 3 with remote 0 is stored as local 3
                            // and remote 4.
                            if (localDeviceType == 3 && remoteDeviceType == 0) {
                                remoteType = 4;
                            }

                            if (remoteDeviceType == 3 && localDeviceType == 0) {
                                localType = 4;
                            }

                            familyCallLog.setRemoteDeviceType(remoteType);
                            familyCallLog.setLocalDeviceType(localType);

                            // 设置通话时长和方向
                            familyCallLog.setCallDuration(VoipCallHelper.parseIntSafe(callLogEntity.getCallDuration()));
                            // Direction defaults to outgoing (1). Only AUDIO_INCOMING gives 0.
                            familyCallLog.setCallDirection(1);
                            if ("AUDIO_INCOMING".equals(callLogEntity.getCallType())) {
                                familyCallLog.setCallDirection(0);
                            }

                            // 远端为普通电话时，使用对端号码作为远端号码
                            if (familyCallLog.getRemoteDeviceType() == 2) {
                                familyCallLog.setRemotePhoneNumber(callLogEntity.getPeerCallNumber());
                            }

                            // 根据通话方向将记录添加到相应的列表中
                            if (familyCallLog.getCallDirection() == 0) {
                                incomingCallLogs.add(familyCallLog);
                            } else { // 去电列表处理
                                outgoingCallLogs.add(familyCallLog);
                            }
                        }

                        // 添加来电记录
                        accountInfo.familyCallCoordinator.callLogRefresher.addCallLogs(incomingCallLogs, (long)requestData);
                        // 添加去电记录
                        accountInfo.familyCallCoordinator.callLogRefresher.addCallLogs(outgoingCallLogs, (long)requestData);

                        // Both lists have been handed to the refresher with the request's version,
                        // so only these local lists are cleared.
                        outgoingCallLogs.clear();
                        incomingCallLogs.clear();
                    }
                    break;
                }
                // 查询未接来电
                case 17: {
                    String number = "";
                    if (statusCode == 200) {
                        number = GsonUtils.fromJson(data, String.class);
                    }
                    AppLogger.infoFormatted(TAG, "missed call number: %{public}", VoipCallHelper.maskPhoneNumber(number));
                    if (callback != null) {
                        callback.onBatchCallCallback(200, number);
                    }
                    // Returning here keeps the common report below from sending a second callback
                    // for the same request.
                    return ;
                }
                // 更新通话记录状态
                case 18:
                    AppLogger.infoLog(TAG, new Object[]{"update family call log result"});
                    break;
                default: {
                    break;
                }
            }

            // A single report per request, carrying the possibly rewritten code and the raw
            // response body.
            if (callback != null) {
                callback.onBatchCallCallback(statusCode, data);
            }
        }
    }
}
