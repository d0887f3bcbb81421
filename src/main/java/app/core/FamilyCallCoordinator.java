/*
 * Coordinates family calling. It keeps one account-level contact manager plus, for account type 1,
 * one manager per device id, and getContactManager chooses between them for every contact,
 * call-log, speaker and package request. restoreDevices must run before refreshCallLog, because it
 * creates currentContactManager, which refreshCallLog dereferences. startFamilyCall schedules a
 * one-shot refreshCallLog on a Timer thread. refreshCallLog fans queries out to all managers
 * through one counted collector, and onQueryCallLogFinished clears the in-flight flag and ends the
 * first full refresh. Results flow back through BatchResponseCollector callbacks as integer status
 * codes.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hilink.database.service.DbFamilyContactNode;
import com.huawei.hilink.database.service.DbFamilyLocalDevice;
import com.huawei.hilink.database.service.DbPhoneBook;
import com.huawei.hilink.database.table.FamilyContactNode;
import com.huawei.hilink.database.table.FamilyLocalDevice;
import com.huawei.hilink.database.table.PhoneBook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class FamilyCallCoordinator {

    public static final String TAG = FamilyCallCoordinator.class.getSimpleName();
    boolean initialized;
    /**
     * Set only at the end of restoreDevices, so a second call returns at once.
     */
    public boolean restored;
    /**
     * True while a refreshCallLog fan-out is in flight, which blocks overlapping runs. Cleared by
     * onQueryCallLogFinished and reset by startFamilyCall. It is volatile because the Timer thread
     * calls refreshCallLog.
     */
    volatile boolean isQueryingCallLog;
    /**
     * Starts true, so the first refreshCallLog stamps a fresh version and does a full refresh.
     * onQueryCallLogFinished clears it after aging, and later runs reuse the stored version.
     */
    volatile boolean isRefreshing;
    /**
     * Empty until a default-speaker update returns 200 with a String device id.
     */
    public String defaultSpeaker;
    /**
     * Zero until the first refreshCallLog, which sets it to System.currentTimeMillis().
     * refreshCallStatus reuses whatever value is stored.
     */
    long callLogVersion;
    public FamilyCallManager settings;
    public RemoteCapabilityManager deviceRegistry;
    public SystemContactLoader deviceStatusReceiver;
    public DeviceCallManager localDeviceStore;
    public CallLogMerger callLogRefresher;
    /**
     * Account-level manager built in restoreDevices. For any account type other than 1 it is the
     * only manager getContactManager returns.
     */
    public FamilyContactManager currentContactManager;
    /**
     * Per-device managers keyed by device id. Only initContactManager fills it, and only for
     * account type 1.
     */
    public ConcurrentHashMap<String, FamilyContactManager> contactManagers;
    /**
     * Created only for account type 1. While null, isPhoneNumberInPhoneBook returns false, and
     * contact creation and startFamilyCall skip number updates.
     */
    public ContactNumberManager phoneNumberIndex;
    /**
     * Created once on the first startFamilyCall and registered with deviceRegistry only for
     * account type 1.
     */
    private BatchResponseCollector remoteCapabilityListener;
    /**
     * Holds the pending one-shot call-log refresh. Each startFamilyCall cancels it and replaces
     * it.
     */
    private Timer refreshTimer;

    public FamilyCallCoordinator(@NonNull Context context, @NonNull FamilyCallManager configurations) {
        this.initialized = false;
        this.settings = null;
        this.remoteCapabilityListener = null;
        this.isQueryingCallLog = false;
        this.phoneNumberIndex = null;
        this.refreshTimer = null;
        this.restored = false;
        this.isRefreshing = true;
        this.callLogVersion = 0;
        this.defaultSpeaker = "";
        this.contactManagers = null;
        this.deviceStatusReceiver = null;
        this.localDeviceStore = null;
        this.currentContactManager = null;
        this.deviceRegistry = null;
        this.callLogRefresher = null;
        // settings is assigned here, after the reset above, and must be set before the
        // account-type check below reads it.
        this.settings = configurations;
        this.contactManagers = new ConcurrentHashMap<>(2);
        this.deviceRegistry = new RemoteCapabilityManager(configurations);
        this.deviceStatusReceiver = new SystemContactLoader(context, this);
        this.callLogRefresher = new CallLogMerger(configurations, this);
        // The device store is the one owned by the configuration object, so device changes made
        // through settings are seen here.
        this.localDeviceStore = configurations.familyDeviceManager;

        if (this.settings.accountType == 1) {
            this.phoneNumberIndex = new ContactNumberManager(configurations, this);
        }
    }

    /**
     * 手机通讯录是否有该用户手机号码
     * */
    public final boolean isPhoneNumberInPhoneBook(String phoneNumber) {
        // Returns false when the index is missing or the number is empty. Otherwise the number is
        // normalized with normalizeChinaMobile before the cache lookup, so cached entries must be
        // stored in the same normalized form, as createFamilyCall does.
        ContactNumberManager numberManager = this.phoneNumberIndex;
        if (numberManager == null) {
            return false;
        } else if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        } else {
            String normalizedNumber = VoipCallHelper.normalizeChinaMobile(phoneNumber);
            return numberManager.numberCache.contains(normalizedNumber);
        }
    }

    /**
     * For account types other than 1, currentContactManager is returned whatever deviceId is. For
     * type 1, a null or empty map gives null. An empty deviceId selects the manager keyed by the
     * account's own id, and any other id is looked up directly, giving null if absent.
     */
    public final FamilyContactManager getContactManager(String deviceId) {
        boolean validType = this.settings.accountType == 1;
        if (!validType) {
            return this.currentContactManager;
        } else {
            Map<String, FamilyContactManager> managerMap = this.contactManagers;
            if (managerMap != null && !managerMap.isEmpty()) {
                return TextUtils.isEmpty(deviceId) ? this.contactManagers.get(this.settings.accountId) : this.contactManagers.get(deviceId);
            } else {
                return null;
            }
        }
    }

    /**
     * Rebuilds the in-memory device list from two tables, then creates the account-level contact
     * manager and the account's own device manager. The guard makes repeat calls no-ops.
     */
    public final void restoreDevices() {
        if (this.restored) {
            return;
        }
        DeviceCallManager deviceStore = this.localDeviceStore;
        AppLogger.debugLog(DeviceCallManager.tag, "restoreDevice");
        // 从本地设备表恢复设备
        if (deviceStore.config.accountType == 1) {
            FamilyCallManager storeSettings = deviceStore.config;
            if (TextUtils.isEmpty(storeSettings.accountId)) {
                storeSettings.readHwAccountId();
            }
            // If the table has no row for the current account id, the whole table and the
            // in-memory devices are wiped, so rows left by another account are not restored.
            if (DbFamilyLocalDevice.query(deviceStore.config.accountId) == null) {
                DbFamilyLocalDevice.clear();
                deviceStore.devices.clear();
            } else {
                List<FamilyLocalDevice> localDevices = DbFamilyLocalDevice.query();
                if (localDevices != null && !localDevices.isEmpty()) {
                    Iterator<FamilyLocalDevice> iterator = localDevices.iterator();
                    // A row with an empty device id clears the table and stops the loop, but
                    // devices added before it stay in memory. localDevices.clear() is reached only
                    // when the loop ends normally.
                    while (true) {
                        if (!iterator.hasNext()) {
                            localDevices.clear();
                            break;
                        }
                        FamilyLocalDevice localDevice = iterator.next();
                        if (localDevice != null) {
                            if (TextUtils.isEmpty(localDevice.getDeviceId())) {
                                DbFamilyLocalDevice.clear();
                                break;
                            }
                            // Rows of type 3 take the current account id as their device id.
                            if (localDevice.getDeviceType() == 3) {
                                localDevice.setDeviceId(deviceStore.config.accountId);
                            }
                            AppLogger.infoFormatted(DeviceCallManager.tag,
                                    "readLocalDeviceFromDbLocalDevice deviceId:%{public}s number:%{public}s deviceComId:%{public}s",
                                    VoipCallHelper.maskPhoneNumber(localDevice.getDeviceId()),
                                    VoipCallHelper.maskPhoneNumber(localDevice.getPhoneNumber()),
                                    VoipCallHelper.maskPhoneNumber(localDevice.getDeviceComId()));
                            // addLocalDevice may return null, and then the row is skipped.
                            // xinDevId is overwritten only by a non-empty phone number, while
                            // deviceCommId is always overwritten, even with null.
                            FamilyCallDevice callDevice = deviceStore.addLocalDevice(localDevice.getDeviceId(), localDevice.getDeviceType());
                            if (callDevice != null) {
                                callDevice.validDevice = true;
                                String phoneNumber = localDevice.getPhoneNumber();
                                if (!TextUtils.isEmpty(phoneNumber)) {
                                    callDevice.xinDevId = phoneNumber;
                                }
                                callDevice.deviceCommId = localDevice.getDeviceComId();
                            }
                        }
                    }
                }
            }
        }
        // 从电话本恢复音箱设备
        FamilyCallManager storeSettings = deviceStore.config;
        // The phone-book restore runs for every account type, so the account id is resolved again
        // here.
        String ownAccountId = !TextUtils.isEmpty(storeSettings.accountId) ? storeSettings.accountId : storeSettings.readHwAccountId();
        List<PhoneBook> phoneBooks = DbPhoneBook.query();
        if (phoneBooks != null && !phoneBooks.isEmpty()) {
            for (PhoneBook book : phoneBooks) {
                if (book != null) {
                    // Rows carrying the hashed account id are deleted from the phone book and
                    // never restored.
                    if (TextUtils.equals(VoipCallHelper.getHashedAccountId(), book.getAccountId())) {
                        DbPhoneBook.remove(book.getContactId());
                        continue;
                    }
                    // Only rows for this account with appDelFlag other than 1 and a device type of
                    // VOICEBOX_DEV or VOICEBOX_APP become devices.
                    if (TextUtils.equals(ownAccountId, book.getAccountId()) && book.getAppDelFlag() != 1
                            && (TextUtils.equals("VOICEBOX_DEV", book.getDeviceType())
                            || TextUtils.equals("VOICEBOX_APP", book.getDeviceType()))) {
                        // A device already restored from the local-device table keeps its values,
                        // so the phone book never overrides it.
                        FamilyCallDevice existingDevice = deviceStore.getLocalDevice(book.getDeviceId());
                        if (existingDevice != null) {
                            AppLogger.infoFormatted(DeviceCallManager.tag,
                                    "readLocalDeviceFromDbPhoneBook device exist, deviceId:%{public}s",
                                    VoipCallHelper.maskPhoneNumber(existingDevice.deviceId));
                            continue;
                        }
                        AppLogger.infoFormatted(DeviceCallManager.tag,
                                "readLocalDeviceFromDbPhoneBook:deviceId:%{public}s callNumber:%{public}s contactId:%{public}d",
                                VoipCallHelper.maskPhoneNumber(book.getDeviceId()),
                                VoipCallHelper.maskPhoneNumber(book.getCallNumber()), book.getContactId());
                        FamilyCallDevice callDevice = deviceStore.addLocalDevice(book.getDeviceId(), FamilyDeviceInfo.parseDeviceType(book.getDeviceType()));
                        if (callDevice != null) {
                            callDevice.validDevice = true;
                            callDevice.deviceCommId = book.getCallNumber();
                        }
                    }
                }
            }
            phoneBooks.clear();
        }
        String accountId = !TextUtils.isEmpty(this.settings.accountId) ? this.settings.accountId : this.settings.readHwAccountId();
        this.currentContactManager = new AccountContactManager(accountId, settings);
        this.currentContactManager.onStart();
        // Type 3 is passed for the account's own device. The call does nothing unless the account
        // type is 1 and accountId is non-empty.
        this.initContactManager(this.settings.accountId, 3);
        this.restored = true;
    }

    /**
     * Creates at most one manager per device id. initVoip and contactService.init run before the
     * put, so getContactManager cannot return the controller before both calls.
     */
    public final void initContactManager(String deviceId, int deviceType) {
        if (!TextUtils.isEmpty(deviceId) && this.settings.accountType == 1) {
            if (this.contactManagers.get(deviceId) != null) {
                return;
            }
            AppLogger.infoFormatted(TAG, "initContactManager deviceId:%{public}s type:%{public}s", VoipCallHelper.maskPhoneNumber(deviceId), FamilyDeviceInfo.toDeviceTypeName(deviceType));
            FamilyCallController manager = new FamilyCallController(deviceId, deviceType, this.settings, this);
            manager.requestSender.initVoip(manager.callManager.accountId);
            manager.contactService.init(manager.callManager.accountId);
            this.contactManagers.put(deviceId, manager);
        }
    }

    public final void startFamilyCall(boolean isRefresh) {
        if (this.remoteCapabilityListener == null) {
            this.remoteCapabilityListener = new BatchResponseCollector() {
                @Override
                public final <T> void onFamilyCallCallback(int statusCode, T data) {
                    AppLogger.infoFormatted(TAG, "RemoteCapabilityListener statusCode:%{public}d", statusCode);
                }
            };
            BatchResponseCollector listener = this.remoteCapabilityListener;
            // Registration happens only when the listener is first created, so later calls never
            // re-register it, and the contains check prevents a duplicate entry.
            if ((this.settings.accountType == 1) && listener != null && !deviceRegistry.callbacks.contains(listener)) {
                deviceRegistry.callbacks.add(listener);
            }
        }
        // Reset so that a query left in flight by an earlier start cannot block the scheduled
        // refreshCallLog.
        this.isQueryingCallLog = false;
        if (isRefresh) {
            // With isRefresh, contacts are re-queried. This in turn refreshes remote devices and
            // ages sessions, and the selected number is then checked.
            this.queryContact(new BatchResponseCollector() {
                @Override
                public final <T> void onFamilyCallCallback(int statusCode, T data) {
                    AppLogger.infoFormatted(TAG, "startFamilyCall:queryContact:%{public}d", statusCode);
                }
            });

            if (this.phoneNumberIndex != null) {
                this.phoneNumberIndex.checkAndUpdateSelectedNumber(this.settings.accountId);
            }
        }

        // Starts the package retry chain at count 0.
        refreshCallPackage(0);
        // Cancelling the previous timer keeps at most one pending refresh; without it, repeated
        // starts would stack refreshes.
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
            this.refreshTimer = null;
        }

        this.refreshTimer = new Timer();
        this.refreshTimer.schedule(new TimerTask() {
            @Override
            public final void run() {
                FamilyCallCoordinator.this.refreshCallLog();
            }
        }, 60000);
    }

    /**
     * Sends two independent requests: the default-speaker change and a fee-package query for the
     * account's own local device.
     */
    public final void updateDefaultSpeaker(String speakerId) {
        this.setDefaultSpeaker(speakerId, new BatchResponseCollector() {
            @Override
            public final <T> void onFamilyCallCallback(int statusCode, T data) {
                AppLogger.infoFormatted(TAG, "updateDefaultSpeaker %{public}d", statusCode);
                if (statusCode == 200) {
                    if (data instanceof String) {
                        defaultSpeaker = (String) data;
                    }
                }
            }
        });
        FamilyCallDevice localDevice = localDeviceStore.getLocalDevice(settings.accountId);
        BatchResponseCollector callback = new BatchResponseCollector() {
            @Override
            public final <T> void onFamilyCallCallback(int statusCode, T data) {
                AppLogger.debugLog(TAG, "processDeviceChange queryCallPackages :", statusCode);
            }
        };
        // With no local device for the account id, the package query is skipped silently. With a
        // device but no currentContactManager, the callback gets 3001 directly.
        if (localDevice != null) {
            if (currentContactManager != null) {
                currentContactManager.queryAllFeePackages(localDevice, callback);
                return;
            }
            callback.onBatchCallCallback(3001, null);
        }
    }

    public final void refreshCallStatus(String deviceList) {
        // deviceList is a JSON array of device ids. A null or empty parse does nothing, and the
        // package refresh is skipped too.
        List deviceListDetail = GsonUtils.parseList(deviceList, String.class);
        if (deviceListDetail != null && !deviceListDetail.isEmpty()) {
            // The count equals the number of ids, and each id produces exactly one report below: a
            // query result or an immediate 200. For three ids the collector therefore receives
            // three reports.
            BatchResponseCollector listener = new BatchResponseCollector(deviceListDetail.size()) {
                @Override
                public final <T> void onFamilyCallCallback(int statusCode, T data) {
                    AppLogger.infoFormatted(TAG, "refreshCallStatus queryCallLog statusCode:%{public}d", statusCode);
                    if (statusCode == 200) {
                        callLogRefresher.saveMergedCallLogs();
                    }
                    settings.sendEvent(5, "update");
                }
            };
            for (String deviceId : (List<String>) deviceListDetail) {
                AppLogger.infoFormatted(TAG, "refreshCallStatus deviceId:%{public}s", VoipCallHelper.maskPhoneNumber(deviceId));
                FamilyContactManager contactManager = this.getContactManager(deviceId);
                if (contactManager != null) {
                    // The stored version is reused with a non-full refresh, so this does not start
                    // a new version the way refreshCallLog does.
                    contactManager.queryCallLogs(false, this.callLogVersion, listener);
                } else {
                    listener.onBatchCallCallback(200, null);
                }
            }
            this.refreshCallPackage(0);
        }
    }

    /**
     * Counts 0 through 10 proceed and anything above 10 only logs a warning. Nothing happens
     * unless more than one device is online, and a missing local device ends the chain without a
     * retry.
     */
    public final void refreshCallPackage(int retryCount) {
        AppLogger.infoFormatted(FamilyCallCoordinator.TAG, "refreshCallPackage retryCount:%{public}d", retryCount);
        if (retryCount > 10) {
            AppLogger.warnLog(FamilyCallCoordinator.TAG, "refreshCallPackage refreshCallPackage max retry");
        } else if (this.localDeviceStore.getOnlineDeviceCount() > 1) {
            BatchResponseCollector listener = new BatchResponseCollector() {
                @Override
                public final <T> void onFamilyCallCallback(int statusCode, T data) {
                    AppLogger.infoFormatted(TAG, "refreshCallPackage queryOrderedCallPackage statusCode:%{public}d", statusCode);
                    if (statusCode == 200) {
                        settings.sendEvent(8, "update");
                    } else {
                        // On any non-200 result a delayed message 10 is sent after 1000 ms
                        // carrying retryCount + 1. For example, a failure at count 4 sends 5.
                        settings.sendDelayedMessage(10, retryCount + 1, null, 1000L);
                    }
                }
            };
            FamilyCallDevice localDevice = this.localDeviceStore.getLocalDevice(this.settings.accountId);
            if (localDevice != null) {
                if (this.currentContactManager != null) {
                    this.currentContactManager.queryOrderedFeePackages(localDevice, listener);
                } else {
                    listener.onBatchCallCallback(3001, null);
                }
            }
        }
    }

    /**
     * Returns null for an empty deviceId or keyValue, or when no manager is found. Otherwise the
     * manager's getFamilyContactDetail resolves the contact by keyType.
     */
    public final Contact getFamilyContact(String deviceId, int keyType, String keyValue) {
        if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(keyValue)) {
            AppLogger.infoFormatted(TAG, "getFamilyContact keyType:%{public}d keyValue:%{public}s", keyType, VoipCallHelper.maskPhoneNumber(keyValue));
            FamilyContactManager contactManager = this.getContactManager(deviceId);
            return contactManager != null ? contactManager.getFamilyContactDetail(keyType, keyValue) : null;
        } else {
            return null;
        }
    }

    public final String getFamilyContactName(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return "";
        } else {
            // deviceId is only checked for emptiness here. The manager comes from the account id,
            // and deviceId is the value passed to resolveAlias.
            FamilyContactManager contactManager = this.getContactManager(this.settings.accountId);
            return contactManager != null ? contactManager.resolveAlias(deviceId) : "";
        }
    }

    public final List<FamilyDeviceInfo> getFamilyContactDetail(String deviceId, int keyType, String keyValue) {
        if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(keyValue)) {
            AppLogger.infoFormatted(TAG, "getFamilyContactDetail keyType:%{public}d keyValue:%{public}s", keyType, VoipCallHelper.maskPhoneNumber(keyValue));
            FamilyContactManager contactManager = this.getContactManager(deviceId);
            if (contactManager != null) {
                // keyType 0 parses keyValue with parseLongSafe as the key into contactNodes, 1
                // finds the node by device, and 2 finds it by name. Any other keyType logs and
                // returns an empty list.
                if (keyType == 0) {
                    return contactManager.listMembers(contactManager.contactNodes.get(VoipCallHelper.parseLongSafe(keyValue)));
                } else if (keyType == 1) {
                    return contactManager.listMembers(contactManager.findNodeByDevice(keyValue));
                } else if (keyType == 2) {
                    return contactManager.listMembers(contactManager.findByName(keyValue));
                } else {
                    AppLogger.infoFormatted(FamilyContactManager.logTag, "getFamilyContactDetail keyType:%{public}d", keyType);
                    return Collections.emptyList();
                }
            } else {
                return Collections.emptyList();
            }
        } else {
            AppLogger.warnLog(TAG, "getFamilyContactDetail deviceId is empty = ", TextUtils.isEmpty(deviceId));
            return Collections.emptyList();
        }
    }

    /**
     * Returns null for an empty id or a missing manager, otherwise the manager's findMember result
     * for that id.
     */
    public final FamilyDeviceInfo getLocalDeviceEntity(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            AppLogger.infoFormatted(TAG, "getLocalDeviceEntity deviceId:%{public}s", VoipCallHelper.maskPhoneNumber(deviceId));
            return null;
        } else {
            AppLogger.infoFormatted(TAG, "getLocalDeviceEntity deviceId:%{public}s", VoipCallHelper.maskPhoneNumber(deviceId));
            FamilyContactManager contactManager = this.getContactManager(deviceId);
            return contactManager != null ? contactManager.findMember(deviceId) : null;
        }
    }

    /**
     * Without a manager the callback gets 200 with null, so callers continue as if there were
     * nothing to fetch. After a real query, remote devices are refreshed and stale sessions aged
     * whatever the status code.
     */
    public final void queryContact(BatchResponseCollector callback) {
        FamilyContactManager contactManager = this.getContactManager(this.settings.accountId);
        if (contactManager == null) {
            callback.onBatchCallCallback(200, null);
        } else {
            contactManager.queryContacts(new BatchResponseCollector() {
                @Override
                public final <T> void onFamilyCallCallback(int statusCode, T data) {
                    AppLogger.infoFormatted(TAG, "queryContact statusCode:%{public}d", statusCode);
                    if (callback != null) {
                        callback.onBatchCallCallback(statusCode, null);
                    }
                    FamilyCallCoordinator.refreshContactRemoteDevice(FamilyCallCoordinator.this);
                    FamilyCallCoordinator.agingFamilyRemoteDevice();
                }
            });
        }
    }

    /**
     * Does nothing, without calling back, when callback, detail or deviceId is missing. detail is
     * parsed as a JSON Contact, and a parse failure or missing manager reports 202.
     */
    public final void createFamilyCall(String deviceId, String detail, BatchResponseCollector callback) {
        if (callback != null && !TextUtils.isEmpty(detail) && !TextUtils.isEmpty(deviceId)) {
            Contact contact = GsonUtils.fromJson(detail, Contact.class);
            if (contact == null) {
                callback.onFamilyCallCallback(202, null);
            } else {
                AppLogger.infoFormatted(FamilyCallCoordinator.TAG, "createFamilyCall deviceId:%{public}s", VoipCallHelper.maskPhoneNumber(deviceId));
                FamilyContactManager contactManager = this.getContactManager(deviceId);
                if (contactManager == null) {
                    callback.onFamilyCallCallback(202, null);
                } else {
                    contactManager.createFamilyContact(contact, new BatchResponseCollector() {
                        @Override
                        public final <T> void onFamilyCallCallback(int statusCode, T data) {
                            callback.onBatchCallCallback(statusCode, data);
                            // On 200 the new contact's normalized number joins the phone number
                            // index, so isPhoneNumberInPhoneBook sees it at once.
                            if (statusCode == 200 && FamilyCallCoordinator.this.phoneNumberIndex != null) {
                                FamilyCallCoordinator.this.phoneNumberIndex.addNumber(VoipCallHelper.normalizeChinaMobile(contact.phoneNumber));
                            }
                        }
                    });
                }
            }
        }
    }

    public final void addContact(String deviceId, Contact contact, BatchResponseCollector callback) {
        // An empty deviceId returns without calling the callback, whereas a null contact reports
        // 202 and a missing manager reports 3001.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }

        if (contact == null) {
            callback.onFamilyCallCallback(202, null);
        } else {
            AppLogger.infoFormatted(FamilyCallCoordinator.TAG, "addContact deviceId:%{public}s OldContactFlags:%{public}d", VoipCallHelper.maskPhoneNumber(deviceId), contact.oldContactFlags);
            FamilyContactManager contactManager = this.getContactManager(deviceId);
            if (contactManager == null) {
                callback.onBatchCallCallback(3001, null);
            } else {
                contactManager.addContact(contact, new AddContactCallback(this, callback));
            }
        }
    }

    /**
     * Returns an empty string when either input is empty, detail is not parseable as a Contact, or
     * no manager exists. Otherwise it returns the manager's checkContactName result.
     */
    public final String checkContactName(String deviceId, String detail) {
        if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(detail)) {
            Contact contact = GsonUtils.fromJson(detail, Contact.class);
            if (contact == null) {
                return "";
            } else {
                AppLogger.infoFormatted(FamilyCallCoordinator.TAG, "checkContactName deviceId:%{public}s", VoipCallHelper.maskPhoneNumber(deviceId));
                FamilyContactManager contactManager = this.getContactManager(deviceId);
                return contactManager != null ? contactManager.checkContactName(contact) : "";
            }
        } else {
            return "";
        }
    }

    public final void queryLocalDevice(BatchResponseCollector callback) {
        AppLogger.debugLog(FamilyCallCoordinator.TAG, "queryLocalDevice");
        // Uses the account's own manager, and reports 202 when none exists.
        FamilyContactManager contactManager = this.getContactManager(this.settings.accountId);
        if (contactManager != null) {
            contactManager.queryLocalDevices(callback);
        } else {
            callback.onBatchCallCallback(202, null);
        }
    }

    /**
     * Null inputs return without any callback. The update always goes through the account's own
     * manager, not one keyed by the device, and reports 3001 when none exists.
     */
    public final void updateDeviceInfo(FamilyCallDevice device, FamilyDeviceInfo updateDevice, BatchResponseCollector callback) {
        if (device != null && updateDevice != null) {
            AppLogger.infoFormatted(FamilyCallCoordinator.TAG, "updateDeviceInfo deviceId:%{public}s", VoipCallHelper.maskPhoneNumber(device.deviceId));
            FamilyContactManager contactManager = this.getContactManager(this.settings.accountId);
            if (contactManager != null) {
                contactManager.updateDeviceInfo(device, updateDevice, callback);
            } else {
                callback.onBatchCallCallback(3001, null);
            }
        }
    }

    /**
     * A null list returns without any callback. Otherwise the list is passed to
     * queryRemoteDeviceInfo on the account's manager, with 3001 when no manager exists.
     */
    public final void deleteCallLog(List<String> callLogs, BatchResponseCollector callback) {
        if (callLogs == null) {
            return;
        }

        FamilyContactManager contactManager = this.getContactManager(this.settings.accountId);
        if (contactManager == null) {
            callback.onBatchCallCallback(3001, null);
        } else {
            contactManager.queryRemoteDeviceInfo(callLogs, callback);
        }
    }

    /**
     * isQueryingCallLog is set before any query is sent, so a second call during the fan-out only
     * logs. A fresh version timestamp is taken only while isRefreshing is true.
     */
    public final void refreshCallLog() {
        AppLogger.infoFormatted(FamilyCallCoordinator.TAG, "refreshCallLog isQuery:mIsQueryCallLog:%{public}b mIsRefresh:%{public}b mCallLogVersion %{public}d:", this.isQueryingCallLog, this.isRefreshing, Long.valueOf(this.callLogVersion));
        if (!this.isQueryingCallLog) {
            this.isQueryingCallLog = true;
            if (this.isRefreshing) {
                this.callLogVersion = System.currentTimeMillis();
            }

            // The local copy fixes this run's version for the listener and AgingTask even if the
            // field changes later.
            long callLogVersion = this.callLogVersion;
            // The count is one for currentContactManager plus one per map entry. With two device
            // managers the listener expects three reports, and every entry below reports exactly
            // once.
            BatchResponseCollector listener = new BatchResponseCollector(this.contactManagers.size() + 1) {
                @Override
                public final <T> void onFamilyCallCallback(int statusCode, T data) {
                    AppLogger.infoFormatted(FamilyCallCoordinator.TAG, "refreshCallLog statusCode:%{public}d", statusCode);
                    AppLogger.infoFormatted(FamilyCallCoordinator.TAG, "processQueryCallLogFinish version:%{public}d", callLogVersion);
                    TaskExecutor.execute(new AgingTask(FamilyCallCoordinator.this, callLogVersion));
                }
            };
            // currentContactManager must exist, meaning restoreDevices has run, or this line
            // throws.
            this.currentContactManager.queryCallLogs(this.isRefreshing, callLogVersion, listener);
            for (Map.Entry<String, FamilyContactManager> entry : this.contactManagers.entrySet()) {
                FamilyContactManager contactManager = entry.getValue();
                FamilyCallManager managerSettings = contactManager.hostConfig;
                String deviceId = contactManager.deviceId;
                FamilyCallDevice device;
                if (managerSettings.familyDeviceManager != null && !TextUtils.isEmpty(deviceId)) {
                    device = managerSettings.familyDeviceManager.getLocalDevice(deviceId);
                } else {
                    device = null;
                }
                // Devices that are unknown to the manager's device store or not marked valid
                // report 200 directly, so the expected count is still reached.
                if (device == null || !device.validDevice) {
                    listener.onBatchCallCallback(200, null);
                    continue;
                }
                contactManager.queryCallLogs(this.isRefreshing, callLogVersion, listener);
            }
        }
    }

    /**
     * The detail is normalized before lookup, and an empty result returns false. Only account type
     * 1 consults the capability map, and an unknown number returns false.
     */
    public final boolean isDeviceTypeEnabled(String detail, int capabilityCode) {
        String peerNumber = VoipCallHelper.normalizeChinaMobile(detail);
        if (TextUtils.isEmpty(peerNumber)) {
            return false;
        } else {
            boolean validType = this.settings.accountType == 1;
            if (validType) {
                RemoteCapabilityManager registry = this.deviceRegistry;
                RemoteCapabilityManager.CapabilityEntry capability = null;
                if (!TextUtils.isEmpty(peerNumber)) {
                    capability = registry.capabilityMap.get(peerNumber);
                }
                return capability == null ? false : capability.supports(capabilityCode);
            } else {
                return false;
            }
        }
    }

    /**
     * Unlike isDeviceTypeEnabled, detail is not normalized, so it must match the capability map
     * key exactly. Default bits are returned for empty input, other account types or unknown keys.
     */
    public final List<Byte> getDeviceCapabilities(String detail) {
        if (!TextUtils.isEmpty(detail)) {
            boolean validType = this.settings.accountType == 1;
            if (validType) {
                RemoteCapabilityManager registry = this.deviceRegistry;
                RemoteCapabilityManager.CapabilityEntry capability = null;
                if (!TextUtils.isEmpty(detail)) {
                    capability = registry.capabilityMap.get(detail);
                }

                return capability == null ? RemoteCapabilityManager.defaultCapabilityBits() : capability.capabilities;
            }
        }

        return RemoteCapabilityManager.defaultCapabilityBits();
    }

    /**
     * Uses the account's own manager, and reports 202 when none exists.
     */
    public final void setDefaultSpeaker(String deviceId, BatchResponseCollector callback) {
        FamilyContactManager contactManager = this.getContactManager(this.settings.accountId);
        if (contactManager == null) {
            callback.onBatchCallCallback(202, null);
        } else {
            AppLogger.infoFormatted(FamilyCallCoordinator.TAG, "setDefaultSpeaker deviceId:%{public}s", VoipCallHelper.maskPhoneNumber(deviceId));
            contactManager.updateDefaultSpeaker(deviceId, callback);
        }
    }

    /**
     * Returns the account manager's isValidNumber result for deviceId. It is false for an empty id
     * or a missing manager.
     */
    public final boolean isContactManagerReady(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        } else {
            FamilyContactManager contactManager = this.getContactManager(this.settings.accountId);
            return contactManager != null ? contactManager.isValidNumber(deviceId) : false;
        }
    }

    /**
     * All three strings must be non-empty. The device's manager then decides with isSameContact.
     */
    public final boolean matchFamilyContact(String deviceId, String key1, String key2, List<FamilyContactNode> nodes) {
        if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(key1) && !TextUtils.isEmpty(key2)) {
            FamilyContactManager contactManager = this.getContactManager(deviceId);
            return contactManager != null ? contactManager.isSameContact(key1, key2, nodes) : false;
        } else {
            return false;
        }
    }

    /**
     * Scans every stored contact node, and the first node whose phone number passes isNumberMatch
     * or whose account id equals the input exactly returns true. An empty number or a null query
     * result gives false.
     */
    public static boolean isContactInDatabase(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        } else {
            List<FamilyContactNode> nodeList = DbFamilyContactNode.query();
            if (nodeList == null) return false;
            for (FamilyContactNode data : nodeList) {
                if (data == null) {
                    continue;
                }

                boolean numberMatch = VoipCallHelper.isNumberMatch(data.getPhoneNumber(), phoneNumber);
                if (numberMatch) {
                    nodeList.clear();
                    return true;
                }

                if (TextUtils.equals(data.getAccountId(), phoneNumber)) {
                    nodeList.clear();
                    return true;
                }
            }
            nodeList.clear();
            return false;
        }
    }

    /**
     * For each stored contact node: an empty nickname deletes the node, an empty phone number
     * turns extendInfo into a FriendAccount to query, and any other number is normalized and added
     * to the capability registry for account type 1. A remote device refresh follows.
     */
    static void refreshContactRemoteDevice(FamilyCallCoordinator manager) {
        AppLogger.debugLog(TAG, "refreshContactRemoteDevice");
        List<FriendAccount> list = new ArrayList<>(2);

        for (FamilyContactNode node : DbFamilyContactNode.query()) {
            if (node != null) {
                if (TextUtils.isEmpty(node.getNickName())) {
                    DbFamilyContactNode.remove(node.getContactId());
                } else {
                    AppLogger.infoFormatted(FamilyCallCoordinator.TAG, "refreshContactRemoteDevice accountId:%{public}s phoneNumber:%{public}s nickName %{public}s", VoipCallHelper.maskPhoneNumber(node.getAccountId()), VoipCallHelper.maskPhoneNumber(node.getPhoneNumber()), VoipCallHelper.maskPhoneNumber(node.getNickName()));
                    if (TextUtils.isEmpty(node.getPhoneNumber())) {
                        FriendAccount friendAccount = ContactSyncManager.parseFriendAccount(node.getExtendInfo());
                        if (friendAccount != null) {
                            AppLogger.infoFormatted(FamilyCallCoordinator.TAG, "refreshContactRemoteDevice extendInfo:friendVoipAccountId:%{public}s friendAccountId:%{public}s", VoipCallHelper.maskPhoneNumber(friendAccount.friendVoipAccountId), VoipCallHelper.maskPhoneNumber(friendAccount.friendAccountId));
                            list.add(friendAccount);
                        }
                    } else {
                        String normalizedNumber = VoipCallHelper.normalizeChinaMobile(node.getPhoneNumber());
                        if (!TextUtils.isEmpty(normalizedNumber)) {
                            if (manager.settings.accountType == 1) {
                                manager.deviceRegistry.addRemoteCapability(normalizedNumber, true);
                            }
                        }
                    }
                }
            }
        }

        manager.deviceRegistry.refreshRemoteDeviceInfo(true);
        // Friend devices are queried only if any were collected, through the account's own
        // manager.
        if (!list.isEmpty()) {
            FamilyContactManager contactManager = manager.getContactManager(manager.settings.accountId);
            if (contactManager != null) {
                contactManager.queryFriendDevices(list, new BatchResponseCollector() {
                    @Override
                    public final <T> void onFamilyCallCallback(int statusCode, T data) {
                        AppLogger.infoFormatted(TAG, "refreshContactRemoteDevice %{public}d", statusCode);
                    }
                });
            }
        }
    }

    /**
     * 移除通讯录中已不存在的号码对应的远端设备
     */
    private static void agingFamilyRemoteDevice() {
        // A session is unregistered by its url only if its token passes isChinaMobile and no
        // stored contact matches it. Sessions with other tokens are never removed here.
        for (SessionInfo session : SessionConfigRegistry.getAllConfigs()) {
            if (session != null && VoipCallHelper.isChinaMobile(session.token) && !isContactInDatabase(session.token)) {
                AppLogger.infoFormatted(TAG, "agingFamilyRemoteDevice number:%{public}s deviceComId:%{public}s", VoipCallHelper.maskPhoneNumber(session.token), VoipCallHelper.maskPhoneNumber(session.url));
                SessionConfigRegistry.unregisterConfig(session.url);
            }
        }
    }

    /**
     * Clearing isQueryingCallLog lets the next refreshCallLog run. On the first full refresh the
     * run's version goes to agingCallLogs, and isRefreshing is cleared so later runs reuse that
     * version. Merged logs are then saved and event 5 sent.
     */
    static void onQueryCallLogFinished(FamilyCallCoordinator manager, long version) {
        manager.isQueryingCallLog = false;
        if (manager.isRefreshing) {
            CallLogMerger.agingCallLogs(version);
            manager.isRefreshing = false;
        }
        manager.callLogRefresher.saveMergedCallLogs();
        manager.settings.sendEvent(5, "update");
    }
}
