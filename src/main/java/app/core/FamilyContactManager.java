/*
 * Keeps one device's family contacts in memory twice: a concurrent map from contact id to node,
 * and a sorted ContactList index that is changed under ContactList.lock. addContactNode,
 * removeContactNode and agingContactNodes update both together, and each node's version lets aging
 * drop nodes that the latest sync did not refresh. Lookups by id, device or name return nodes that
 * the abstract toDetail turns into detail objects. Most request methods answer their callback with
 * code 3001 and some with 200, and subclasses may override them. checkContactName validates a
 * proposed nickname and returns a localized error message, or an empty string when it passes.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.call.caas.R;
import com.huawei.call.pinyin.entity.ResultEntity;
import com.huawei.hilink.database.service.DbFamilyContactNode;
import com.huawei.hilink.database.table.FamilyContactNode;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

abstract public class FamilyContactManager {
	/**
	 * Used by isRegistered to find the local device and by clearAll to pick the database rows to
	 * delete.
	 */
	public String deviceId;
	private final int deviceType;
	public static final String logTag = FamilyContactManager.class.getSimpleName();
	/**
	 * Initial capacity 25. Its weakly consistent iterators let agingContactNodes remove entries
	 * while other threads add nodes.
	 */
	volatile ConcurrentHashMap<Long, ContactNode> contactNodes;
	public ContactList contactIndex;
	/**
	 * clearAll sets this to false.
	 */
	boolean initialized = false;
	FamilyCallManager hostConfig = null;

	final public static class ContactNode extends BaseContact {
		public long contactId;
		public int type;
		public String contactKey;
		/**
		 * Highest sync version seen for this node. agingContactNodes drops the node when this is
		 * below the version it is given.
		 */
		long version;

		ContactNode(long contactId) {
			this.contactId = contactId;
		}
	}

	public final int getDeviceType() {
		return this.deviceType;
	}

	public FamilyContactManager(@NonNull String deviceId, int deviceType, @NonNull FamilyCallManager hostConfig) {
		this.deviceId = deviceId;
		this.deviceType = deviceType;
		this.hostConfig = hostConfig;
		this.contactIndex = new ContactList();
		this.contactNodes = new ConcurrentHashMap<>(25);
	}

	/**
	 * Returns false when there is no device manager, the device id is empty, no local device
	 * matches, or the device's validDevice flag is false.
	 */
	public final boolean isRegistered() {
		FamilyCallManager manager = this.hostConfig;
		String id = this.deviceId;
		FamilyCallDevice device;
		if (manager.familyDeviceManager == null || TextUtils.isEmpty(id)) {
			device = null;
		} else {
			device = manager.familyDeviceManager.getLocalDevice(id);
		}
		return device != null && device.validDevice;
	}

	/**
	 * Clears the sorted index under the shared lock, then the map, then deletes this device's rows
	 * one by one and finally calls DbFamilyContactNode.clear. A null query result returns early
	 * and skips that final clear call.
	 */
	public void clearAll() {
		AppLogger.infoFormatted(logTag, "clearAll deviceId:%{public}s", VoipCallHelper.maskPhoneNumber(this.deviceId));
		this.initialized = false;
		// Skips taking the lock when the index is missing or already empty.
		if ((this.contactIndex.contacts != null) && !this.contactIndex.contacts.isEmpty()) {
			synchronized (ContactList.lock) {
				this.contactIndex.contacts.clear();
			}
		}
		this.contactNodes.clear();
		List<FamilyContactNode> ret = DbFamilyContactNode.query();
		if (ret == null) {
			return;
		}
		for (FamilyContactNode familyContactNode : ret) {
			if ((familyContactNode != null) && TextUtils.equals(familyContactNode.getDeviceId(), this.deviceId)) {
				DbFamilyContactNode.remove(familyContactNode.getContactId());
			}
		}
		DbFamilyContactNode.clear();
	}

	/**
	 * An empty nickname returns null and changes nothing. An unknown id creates a node. A known id
	 * whose name changed is moved in the index. A known id with the same name only has its version
	 * and type refreshed.
	 */
	public final FamilyContactManager.ContactNode addContactNode(long contactId, String nickName, long version, int type) {
		if (TextUtils.isEmpty(nickName)) {
			return null;
		}
		AppLogger.infoFormatted(logTag, "addContactNode contactId:%{public}d nickName:%{public}s version:%{public}d", Long.valueOf(contactId), VoipCallHelper.maskPhoneNumber(nickName), Long.valueOf(version));
		FamilyContactManager.ContactNode node = this.contactNodes.get(contactId);
		if (node == null) {
			node = new FamilyContactManager.ContactNode(contactId);
			node.setNickName(nickName);
			// The node goes into the index only when the index list exists. It is still stored in
			// the map either way.
			if (this.contactIndex.contacts != null) {
				synchronized (ContactList.lock) {
					this.contactIndex.addSorted(node);
				}
			}
			// If another thread stored a node for this id in the meantime, the new node is taken
			// back out of the index and the stored node is used instead.
			ContactNode oldNode = this.contactNodes.putIfAbsent(contactId, node);
			if (oldNode != null) {
				this.contactIndex.removeContact(node);
				node = oldNode;
				AppLogger.infoFormatted(logTag, "addContactNode old exist nickName:%{public}s", VoipCallHelper.maskPhoneNumber(oldNode.nickName));
			}
		} else if (!TextUtils.equals(nickName, node.nickName)) {
			this.contactIndex.removeContact(node);
			node.setNickName(nickName);
			if (this.contactIndex.contacts != null) {
				synchronized (ContactList.lock) {
					this.contactIndex.addSorted(node);
				}
			}
		} else {
			AppLogger.infoLog(logTag, new Object[]{"update new version"});
		}
		// The version never goes down: a stored 7 with an incoming 5 stays 7, and an incoming 9
		// makes it 9. The type is always overwritten.
		node.version = Math.max(version, node.version);
		node.type = type;
		return node;
	}

	/**
	 * An unknown id does nothing. The node is removed from the index before it is removed from the
	 * map.
	 */
	public final void removeContactNode(long contactId) {
		ContactNode node = this.contactNodes.get(contactId);
		if (node != null) {
			this.contactIndex.removeContact(node);
			this.contactNodes.remove(contactId);
		}
	}

	/**
	 * Removes every node whose version is strictly below the given one. For example, aging with 10
	 * drops nodes at 9 but keeps nodes at 10 and 11.
	 */
	public void agingContactNodes(long version) {
		FamilyContactManager.ContactNode node;
		Iterator<Map.Entry<Long, FamilyContactManager.ContactNode>> it = this.contactNodes.entrySet().iterator();
		while (it.hasNext()) {
			node = it.next().getValue();
			if ((node != null) && (node.version < version)) {
				AppLogger.infoFormatted(logTag, "agingContactNode contactKey:%{public}s contactId:%{public}d", VoipCallHelper.maskPhoneNumber(node.contactKey), Long.valueOf(node.contactId));
				it.remove();
				this.contactIndex.removeContact(node);
			}
		}
	}

	/**
	 * searchField 0 parses the query as a contact id, 1 looks it up by device, and 2 looks it up
	 * by name. Any other value is only logged, and null is passed to toDetail, so the result for
	 * unknown fields depends on the subclass.
	 */
	public final Contact getFamilyContactDetail(int searchField, String query) {
		FamilyContactManager.ContactNode node = null;
		if (searchField == 0) {
			node = this.contactNodes.get(VoipCallHelper.parseLongSafe(query));
		} else if (searchField == 1) {
			node = findNodeByDevice(query);
		} else if (searchField == 2) {
			node = findByName(query);
		} else {
			AppLogger.infoFormatted(logTag, "getFamilyContactDetail keyType:%{public}d", Integer.valueOf(searchField));
		}
		return toDetail(node);
	}

	/**
	 * Lifecycle hooks; they do nothing here.
	 */
	public void onStart() {
	}

	public void onStop() {
	}

	public void onRelease() {
	}

	/**
	 * By default this replies 3001 with no payload. The callback must not be null here, unlike in
	 * the methods below that check it.
	 */
	public void queryContacts(BatchResponseCollector callback) {
		callback.onBatchCallCallback(3001, null);
	}

	/**
	 * Accepts a null callback, in which case it does nothing.
	 */
	public void addContact(Contact contact, BatchResponseCollector callback) {
		if (callback != null) {
			callback.onBatchCallCallback(3001, null);
		}
	}

	public void createFamilyContact(Contact contact, BatchResponseCollector callback) {
		callback.onBatchCallCallback(3001, null);
	}

	public void updateContact(Contact contact, BatchResponseCollector callback) {
		if (callback != null) {
			callback.onBatchCallCallback(3001, null);
		}
	}

	public void deleteContact(Contact contact, BatchResponseCollector callback) {
		callback.onBatchCallCallback(3001, null);
	}

	public void requestSmsCode(String deviceId, String source, int contactType, BatchResponseCollector callback) {
		callback.onBatchCallCallback(3001, null);
	}

	public void rejectQuery(BatchResponseCollector callback) {
		if (callback != null) {
			callback.onBatchCallCallback(3001, null);
		}
	}

	/**
	 * By default this reports success (200) rather than 3001.
	 */
	public void updateDefaultSpeaker(String deviceId, BatchResponseCollector callback) {
		if (callback != null) {
			callback.onBatchCallCallback(200, null);
		}
	}

	public void queryRemoteDeviceInfo(List<String> list, BatchResponseCollector callback) {
		if (callback != null) {
			callback.onBatchCallCallback(3001, null);
		}
	}

	public void queryFriendDevices(List<FriendAccount> list, BatchResponseCollector callback) {
		callback.onBatchCallCallback(3001, null);
	}

	public void deleteCallLogs(List<CallLogQuery.CallLogFilter> list, BatchResponseCollector callback) {
		callback.onBatchCallCallback(3001, null);
	}

	public void queryLocalDevices(BatchResponseCollector callback) {
		callback.onBatchCallCallback(3001, null);
	}

	public void markCallLogsRead(BatchResponseCollector callback) {
		callback.onBatchCallCallback(3001, null);
	}

	public void queryMissedCallCount(BatchResponseCollector callback) {
		callback.onBatchCallCallback(3001, null);
	}

	public void queryCallLogs(boolean enable, long deviceType, BatchResponseCollector callback) {
		callback.onBatchCallCallback(3001, null);
	}

	/**
	 * True only when the subclass's findNodeByDevice resolves a node for this id.
	 */
	public boolean hasContact(String deviceId) {
		return findNodeByDevice(deviceId) != null;
	}

	/**
	 * The default returns an empty alias.
	 */
	public String resolveAlias(String deviceId) {
		return "";
	}

	public void markDeviceDeleted(FamilyCallDevice device, BatchResponseCollector callback) {
		callback.onBatchCallCallback(3001, null);
	}

	public void queryAllFeePackages(FamilyCallDevice device, BatchResponseCollector callback) {
		callback.onBatchCallCallback(3001, null);
	}

	/**
	 * By default this replies 200 with no payload, as do releaseVoipNumber and buyFeePackage
	 * below.
	 */
	public void queryOrderedFeePackages(FamilyCallDevice device, BatchResponseCollector callback) {
		callback.onBatchCallCallback(200, null);
	}

	public void releaseVoipNumber(FamilyCallDevice device, BatchResponseCollector callback) {
		callback.onBatchCallCallback(200, null);
	}

	public void buyFeePackage(FamilyCallDevice device, int status, BatchResponseCollector callback) {
		callback.onBatchCallCallback(200, null);
	}

	public void updateDeviceInfo(FamilyCallDevice device, FamilyDeviceInfo info, BatchResponseCollector callback) {
		if (callback != null) {
			callback.onBatchCallCallback(3001, null);
		}
	}

	public void applyVoipNumber(FamilyDeviceInfo info, BatchResponseCollector callback) {
		callback.onBatchCallCallback(3001, null);
	}

	public void modifyContactNumber(NumberBindingParams params, BatchResponseCollector callback) {
		callback.onBatchCallCallback(3001, null);
	}

	/**
	 * The default rejects every number.
	 */
	public boolean isValidNumber(String number) {
		return false;
	}

	public abstract ContactNode findNodeByDevice(String deviceId);

	public abstract Contact toDetail(ContactNode node);

	public abstract List<FamilyDeviceInfo> listMembers(ContactNode node);

	public abstract FamilyDeviceInfo findMember(String memberId);

	public abstract int checkFamilyCallService();

	public abstract ContactNode findByName(String name);

	/**
	 * Returns an empty string when the contact, hostConfig or context is missing. Checks run in
	 * order: format, then reserved device names, then homophones, and the first failing stage
	 * returns its message.
	 */
	public final String checkContactName(Contact contact) {
		String nickName;
		String errMsg = "";
		if ((contact == null) || (this.hostConfig == null) || (this.hostConfig.context == null)) {
			return errMsg;
		}
		Context context = this.hostConfig.context;
		nickName = contact.nickName;
		if (TextUtils.isEmpty(nickName)) {
			errMsg = context.getString(R.string.nickNameMinLen);
		} else if (nickName.length() < 2) {
			errMsg = context.getString(R.string.nickNameMinLen);
		} else if (nickName.matches("^[0-9]*$")) {
			if (nickName.length() > 8) {
				errMsg = context.getString(R.string.nickNameDigitMaxLen);
			}
		} else if (!nickName.matches("^[0-9\u4e00-\u9fa5]+$")) {
			errMsg = context.getString(R.string.nickNameInvalidSymbol);
		} else if (nickName.length() > 8) {
			errMsg = context.getString(R.string.nickNameChineseMaxLen);
		}
		if (!TextUtils.isEmpty(errMsg)) {
			return errMsg;
		}
		// A nickname containing either speaker name string is rejected. Only when neither matches
		// are the watch name and then the four TV name strings checked.
		int[] tvArr = new int[]{R.string.speakerAliasName, R.string.speakerName};
		boolean matched = false;
		for (int i = 0; i < 2; i++) {
			if (nickName.contains(context.getString(tvArr[i]))) {
				errMsg = context.getString(R.string.nicknameRepeatWithSpeakerName);
				matched = true;
				break;
			}
		}
		if (!matched) {
			if (nickName.contains(context.getString(R.string.watch_name))) {
				errMsg = context.getString(R.string.nickname_repeat_watch_name);
			} else {
				int[] noneTvName = new int[]{
						R.string.noneTvName,
						R.string.noneTvNameDianShi,
						R.string.noneTvNameZhiHuiPin,
						R.string.noneTvNameZhiPin
				};
				for (int i = 0; i < noneTvName.length; i++) {
					if (nickName.contains(context.getString(noneTvName[i]))) {
						errMsg = context.getString(R.string.nicknameRepeatWithTvName);
						break;
					}
				}
			}
		}
		if (!TextUtils.isEmpty(errMsg)) {
			return errMsg;
		}
		// Compares the name against family roles, wake-up words and the existing nodes. Code 1
		// means it matches an existing name, and an exact match gives the repeat message while
		// otherwise the matched name is formatted into the homophone message. Codes 2 to 5 map to
		// the role and wake-up messages. Any other code leaves the result empty, meaning the name
		// passed.
		ResultEntity res = PinyinUtil.matchHomophone(contact, this.hostConfig.getFamilyRoles(),
				hostConfig.getWakeUpArrays(), this.contactNodes.values());
		AppLogger.infoFormatted(logTag, "checkContactName result:%{public}d", Integer.valueOf(res.getIsHomophone()), VoipCallHelper.maskPhoneNumber(contact.nickName), Integer.valueOf(contact.familyRole));
		if (res.getIsHomophone() == 1) {
			if (TextUtils.equals(nickName, res.getName())) {
				errMsg = context.getString(R.string.nickNameRepeat);
			} else {
				// Locale.ENGLISH keeps the formatting independent of the device locale.
				errMsg = String.format(Locale.ENGLISH, context.getString(R.string.nickNameHomophone), res.getName());
			}
		} else if (res.getIsHomophone() == 2) {
			errMsg = context.getString(R.string.nickNameRepeatWithRoleName);
		} else if (res.getIsHomophone() == 3) {
			errMsg = context.getString(R.string.roleRepeatWithDbName);
		} else if (res.getIsHomophone() == 4) {
			errMsg = context.getString(R.string.roleRepeatWithRoleName);
		} else if (res.getIsHomophone() == 5) {
			try {
				// An id of 3 or less selects one wake-up message and larger ids select the other.
				if (VoipCallHelper.parseIntSafe(res.getId()) <= 3) {
					errMsg = context.getString(R.string.nickNameRepeatWithMynaWakeup);
				} else {
					errMsg = context.getString(R.string.nickNameRepeatWithSunBirdWakeup);
				}
			} catch (NumberFormatException e) {
				AppLogger.errorLog(logTag, "parse data error");
			}
		} else {
			AppLogger.infoFormatted(logTag, "checkContactName success nickName:%{public}s", VoipCallHelper.maskPhoneNumber(contact.nickName));
		}
		return errMsg;
	}

	/**
	 * Unregisters every session config whose token matches deviceId and whose timestamp differs
	 * from the given one. Configs stamped with the current timestamp survive.
	 */
	protected static void agingRemoteDevices(String deviceId, long timestamp) {
		AppLogger.infoFormatted(logTag, "agingFamilyRemoteDevice check number:%{public}s", VoipCallHelper.maskPhoneNumber(deviceId));
		List<SessionInfo> sessionInfos = SessionConfigRegistry.getAllConfigs();
		for (SessionInfo sessionInfo : sessionInfos) {
			if (sessionInfo != null && VoipCallHelper.isNumberMatch(deviceId, sessionInfo.token)
					&& sessionInfo.timestamp != timestamp) {
				AppLogger.infoFormatted(logTag, "agingFamilyRemoteDevice phoneNumber:%{public}s deviceComId:%{public}s",
						VoipCallHelper.maskPhoneNumber(sessionInfo.token), VoipCallHelper.maskPhoneNumber(sessionInfo.url));
				SessionConfigRegistry.unregisterConfig(sessionInfo.url);
			}
		}
		sessionInfos.clear();
	}

	/**
	 * Empty input gives false, and identical strings give true without any lookup. Otherwise both
	 * numbers must resolve to nodes with the same contactId, and if either fails to resolve the
	 * result is false.
	 */
	public final boolean isSameContact(String phoneNumber1, String phoneNumber2, List<FamilyContactNode> familyContactList) {
		FamilyContactManager.ContactNode contactNode1;
		FamilyContactManager.ContactNode contactNode2;
		if (TextUtils.isEmpty(phoneNumber1) || TextUtils.isEmpty(phoneNumber2)) {
			return false;
		} else if (TextUtils.equals(phoneNumber1, phoneNumber2)) {
			return true;
		} else {
			contactNode1 = findContactNode(phoneNumber1, familyContactList);
			if (contactNode1 == null) {
				return false;
			}
			contactNode2 = findContactNode(phoneNumber2, familyContactList);
			if (contactNode2 == null) {
				return false;
			}
			if (contactNode1.contactId == contactNode2.contactId) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Numbers that fail VoipCallHelper.isChinaMobile are looked up by name directly. Numbers that
	 * are not in the phone book are searched in the given list. Phone-book numbers are resolved
	 * through the account id instead of the number itself.
	 */
	private ContactNode findContactNode(String number, List<FamilyContactNode> familyContactList) {
		if (!VoipCallHelper.isChinaMobile(number)) {
			return findByName(number);
		}
		if (!this.hostConfig.familyCallCoordinator.isPhoneNumberInPhoneBook(number)) {
			return findByNameInList(number, familyContactList);
		}
		String accountId = this.hostConfig.accountId;
		// Falls back to readHwAccountId when no account id is cached on hostConfig.
		if (TextUtils.isEmpty(accountId)) {
			accountId = this.hostConfig.readHwAccountId();
		}
		return findByName(accountId);
	}

	public abstract ContactNode findByNameInList(String name, List<FamilyContactNode> list);
}
