/*
 * Keeps a cache of capability flags per phone number, stores each entry through ServiceRegistry,
 * and refreshes entries older than an hour from the server in batches of up to 50.
 * addRemoteCapability creates or reuses an entry and restores saved flags. refreshRemoteDeviceInfo
 * picks the stale numbers and sends them through the coordinator. Its callback resets the flags,
 * marks them again from the reply, and then either schedules another batch through callHandler or
 * finishes. The refreshing flag and retryCount are shared by these calls and the callback, and
 * registered BatchResponseCollector callbacks learn the outcome when a refresh ends.
 */
package app.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.caas.voipmgr.common.RemoteDevInfoEntity;
import com.huawei.caas.voipmgr.common.RemoteDeviceEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteCapabilityManager {
    static final String tag = RemoteCapabilityManager.class.getSimpleName();
    /**
     * The flag stays set while a batch is in flight or more batches are pending, so a non-retry
     * call cannot start an overlapping refresh. It is volatile so its writes are visible across
     * threads.
     */
    volatile boolean refreshing = false;
    /**
     * Counts retry calls since the last reset. It goes back to 0 when a refresh ends, on status 2,
     * or when the limit is reached.
     */
    int retryCount = 0;
    /**
     * The set is backed by a ConcurrentHashMap, so callbacks can be added or removed while
     * notifyCallbacks iterates over it.
     */
    public final Set<BatchResponseCollector> callbacks = Collections.newSetFromMap(new ConcurrentHashMap<>());
    FamilyCallManager callHandler = null;
    /**
     * Keyed by the phone number passed to addRemoteCapability.
     */
    public ConcurrentHashMap<String, CapabilityEntry> capabilityMap = new ConcurrentHashMap<>();

    public RemoteCapabilityManager(@NonNull FamilyCallManager callHandler) {
        this.callHandler = callHandler;
    }

    public static final class CapabilityEntry {
        /**
         * Holds twelve flags, where 1 means set. Index 2 is set at construction and on each server
         * reply, and index 0 is set when the server reports at least one device.
         */
        List<Byte> capabilities;
        long fetchTime;
        String number;
        /**
         * Time of the last server update. A value of 0 makes getStaleNumbers treat the entry as
         * stale, since now minus 0 exceeds one hour.
         */
        long updateTime;

        public CapabilityEntry(String number) {
            this.updateTime = 0;
            this.fetchTime = 0;
            this.capabilities = null;
            this.number = number;
            // A new entry starts from twelve zero flags with index 2 set. updateTime stays 0, so
            // the next refresh picks it up.
            this.capabilities = RemoteCapabilityManager.defaultCapabilityBits();
            setCapability(2, (byte) 1);
            this.fetchTime = System.currentTimeMillis();
        }

        public final boolean supports(int index) {
            // An index past the end of the list reports false, and a negative index fails inside
            // get and also reports false.
            if (index >= this.capabilities.size()) {
                return false;
            }

            try {
                return this.capabilities.get(index) == 1;
            } catch (IndexOutOfBoundsException unused) {
                return false;
            }
        }

        final void setCapability(int index, byte value) {
            // Out-of-range indexes are ignored, which drops server device types of 12 or more and
            // any extra stored flags. A negative index is only logged.
            if (index >= this.capabilities.size()) {
                return;
            }
            try {
                this.capabilities.set(index, value);
            } catch (IndexOutOfBoundsException unused) {
                AppLogger.errorLog(RemoteCapabilityManager.tag, "set remote device support error");
            }
        }

        public final void save() {
            // The entry is persisted in TransferRecord fields keyed by the number: targetName
            // holds the flags as text, elapsedMillis the updateTime and totalBytes the fetchTime.
            // addRemoteCapability reads targetName and elapsedMillis back.
            TransferRecord transferRecord = new TransferRecord();
            transferRecord.targetName = VoipCallHelper.toStringSafe(this.capabilities);
            transferRecord.sourceName = this.number;
            transferRecord.elapsedMillis = this.updateTime;
            transferRecord.totalBytes = this.fetchTime;
            ServiceRegistry.register(transferRecord.sourceName, transferRecord);
        }
    }

    public static List<Byte> defaultCapabilityBits() {
        // A mutable ArrayList is needed because setCapability replaces elements in place.
        ArrayList bits = new ArrayList(12);
        for (int i = 0; i < 12; i++) {
            bits.add((byte) 0);
        }
        return bits;
    }

    public static <T> List<RemoteDevInfoEntity> parseRemoteDeviceInfo(T response) {
        try {
            // The response is serialized with Gson and only its accountList field is read. A
            // missing field, empty text or a JSON error gives an empty list.
            String accountList = new JSONObject(GsonUtils.toJson(response)).optString("accountList");
            if (TextUtils.isEmpty(accountList)) {
                return Collections.emptyList();
            }
            return GsonUtils.parseList(accountList, RemoteDevInfoEntity.class);
        } catch (JSONException unused) {
            AppLogger.errorLog(tag, "parseRemoteDeviceInfo error");
            return Collections.emptyList();
        }
    }

    public static boolean isUserHiCallEnable(List<RemoteDevInfoEntity> list) {
        if (list == null || list.isEmpty()) {
            AppLogger.warnLog(tag, "isUserHiCallEnable data return");
            return false;
        }

        boolean enabled = false;
        // The whole list is scanned, and the result is true if any non-null entity has a non-empty
        // device list.
        for (int i = 0; i < list.size(); i++) {
            RemoteDevInfoEntity remoteDevInfoEntity = list.get(i);
            if (remoteDevInfoEntity != null && remoteDevInfoEntity.getDeviceList() != null && !remoteDevInfoEntity.getDeviceList().isEmpty()) {
                enabled = true;
            }
        }
        AppLogger.infoFormatted(tag, "isUserHiCallEnable result: %{public}b", Boolean.valueOf(enabled));
        return enabled;
    }

    /**
     * Returns null for an empty number. mustRefresh forces updateTime to 0 so the next refresh queries this
     * number.
     */
    public final CapabilityEntry addRemoteCapability(String number, boolean mustRefresh) {
        CapabilityEntry capabilityEntry;
        long updateTime;
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        AppLogger.infoFormatted(tag, "addRemoteCapability number:%{public}s isMustRefresh:%{public}b", VoipCallHelper.maskPhoneNumber(number), Boolean.valueOf(mustRefresh));
        List storedBits = null;
        // A cached entry keeps its in-memory flags; only a new entry is filled from the stored
        // record.
        CapabilityEntry cachedEntry = this.capabilityMap.get(number);
        if (cachedEntry != null) {
            // A forced refresh marks the entry as stale.
            if (mustRefresh) {
                updateTime = 0;
            } else {
                updateTime = cachedEntry.updateTime;
            }
            cachedEntry.updateTime = updateTime;
            capabilityEntry = cachedEntry;
        } else {
            capabilityEntry = new CapabilityEntry(number);
            // The entry goes into the map before the stored record is read, so it exists even when
            // no record is found.
            this.capabilityMap.put(number, capabilityEntry);
            TransferRecord record = ServiceRegistry.lookup(number);
            if (record != null) {
                // A stored record supplies the last update time unless a refresh is forced, and
                // its flags are restored below.
                capabilityEntry.updateTime = mustRefresh ? 0 : record.elapsedMillis;
                storedBits = GsonUtils.parseList(record.targetName, Byte.class);
            }
        }
        // fetchTime is renewed on every call with a non-empty number, whether the entry was cached
        // or new.
        capabilityEntry.fetchTime = System.currentTimeMillis();
        if (storedBits == null) {
            return capabilityEntry;
        }
        int size = storedBits.size();
        // Stored flags are copied by position, and setCapability ignores any past index 11. The
        // merged entry is then saved back.
        for (int i = 0; i < size; i++) {
            capabilityEntry.setCapability(i, ((Byte) storedBits.get(i)).byteValue());
        }
        capabilityEntry.save();
        return capabilityEntry;
    }

    // Numbers not updated within the last hour, at most 50 per batch.
    final List<String> getStaleNumbers() {
        CapabilityEntry capabilityEntry;
        ArrayList staleNumbers = new ArrayList(50);
        for (Map.Entry<String, CapabilityEntry> entry : this.capabilityMap.entrySet()) {
            capabilityEntry = entry.getValue();
            // 3600000 ms is one hour, so an entry updated at now minus 3,600,001 ms is stale.
            // ConcurrentHashMap iteration order is unspecified, so which 50 numbers form a batch
            // is not defined.
            if (capabilityEntry != null && System.currentTimeMillis() - capabilityEntry.updateTime > 3600000) {
                // The size check runs before adding, so the list stops at exactly 50.
                if (staleNumbers.size() >= 50) {
                    break;
                }
                staleNumbers.add(capabilityEntry.number);
            }
        }
        return staleNumbers;
    }

    private <T> void notifyCallbacks(int statusCode) {
        Iterator<BatchResponseCollector> it = this.callbacks.iterator();
        while (it.hasNext()) {
            BatchResponseCollector batchResponseCollector = it.next();
            // Each callback receives only the status code; the response passed here is always
            // null.
            batchResponseCollector.onFamilyCallCallback(statusCode, null);
        }
    }

    /**
     * isRetry marks a retry. A retry skips the refreshing guard but counts toward the limit: the 21st
     * retry gives up, clears state and reports 200.
     */
    public final void refreshRemoteDeviceInfo(boolean isRetry) {
        AppLogger.infoFormatted(tag, "refreshRemoteDeviceInfo:%{public}b isRetry:%{public}b retryCount:%{public}d", Boolean.valueOf(this.refreshing), Boolean.valueOf(isRetry), Integer.valueOf(this.retryCount));
        // A retry skips the refreshing guard. When retryCount is 20, the next retry raises it to
        // 21 and ends the refresh with 200.
        if (isRetry) {
            int retries = this.retryCount + 1;
            this.retryCount = retries;
            if (retries > 20) {
                this.refreshing = false;
                this.retryCount = 0;
                AppLogger.warnLog(tag, "refreshRemoteDeviceInfo max retry");
                notifyCallbacks(200);
                return;
            }
        } else if (this.refreshing) {
            return;
        }
        final List<String> staleNumbers = getStaleNumbers();
        // When no numbers are stale, a running refresh is finished and reported, while an idle
        // manager just returns.
        if (staleNumbers.isEmpty()) {
            if (this.refreshing) {
                this.retryCount = 0;
                this.refreshing = false;
                notifyCallbacks(200);
                return;
            }
            return;
        }
        final FamilyCallCoordinator coordinator = this.callHandler.familyCallCoordinator;
        // Without a coordinator the callbacks receive 200, but refreshing is left unchanged.
        if (coordinator == null) {
            notifyCallbacks(200);
            return;
        }
        FamilyCallManager manager = this.callHandler;
        String accountId = manager.accountId;
        FamilyCallDevice familyCallDevice = null;
        if (manager.familyDeviceManager != null && !TextUtils.isEmpty(accountId)) {
            familyCallDevice = manager.familyDeviceManager.getLocalDevice(accountId);
        }
        // If the local device is missing or not ready, the method returns without notifying anyone
        // or changing state.
        if (familyCallDevice == null || !familyCallDevice.isReady()) {
            return;
        }
        // The flag is set just before sending, so the guard applies only once a batch is actually
        // in flight.
        this.refreshing = true;
        coordinator.deleteCallLog(staleNumbers, new BatchResponseCollector() {
            @Override
            public final <T> void onFamilyCallCallback(int statusCode, T response) {
                CapabilityEntry capabilityEntry;
                AppLogger.infoFormatted(RemoteCapabilityManager.tag, "refreshRemoteDeviceInfo statusCode:%{public}d", Integer.valueOf(statusCode));
                // Status 2 ends the refresh at once and is passed on to the callbacks, and no
                // further batch is scheduled.
                if (statusCode == 2) {
                    RemoteCapabilityManager.this.refreshing = false;
                    RemoteCapabilityManager.this.retryCount = 0;
                    RemoteCapabilityManager.this.notifyCallbacks(2);
                } else {
                    if (statusCode == 200) {
                        // Reset the queried numbers, then mark the capabilities reported by the server.
                        Iterator it = staleNumbers.iterator();
                        while (it.hasNext()) {
                            String number = (String) it.next();
                            if (TextUtils.isEmpty(number)) {
                                capabilityEntry = null;
                            } else {
                                capabilityEntry = RemoteCapabilityManager.this.capabilityMap.get(number);
                            }
                            if (capabilityEntry != null) {
                                // Setting updateTime to now keeps the number out of
                                // getStaleNumbers for an hour. The flags are cleared back to the
                                // constructor default before the reply is applied.
                                capabilityEntry.updateTime = System.currentTimeMillis();
                                AppLogger.infoFormatted(RemoteCapabilityManager.tag, "updateRemoteEntityUpdateTime number:%{public}s", VoipCallHelper.maskPhoneNumber(number));
                                for (int i = 0; i < 12; i++) {
                                    capabilityEntry.setCapability(i, (byte) 0);
                                }
                                capabilityEntry.setCapability(2, (byte) 1);
                                capabilityEntry.save();
                            }
                        }
                        List<RemoteDevInfoEntity> parseRemoteDeviceInfo = RemoteCapabilityManager.parseRemoteDeviceInfo(response);
                        // Only numbers already in capabilityMap are updated, and reported numbers
                        // without an entry are skipped.
                        if (parseRemoteDeviceInfo != null && !parseRemoteDeviceInfo.isEmpty()) {
                            Iterator<RemoteDevInfoEntity> entityIterator = parseRemoteDeviceInfo.iterator();
                            while (entityIterator.hasNext()) {
                                RemoteDevInfoEntity entity = entityIterator.next();
                                if (entity != null) {
                                    AppLogger.infoFormatted(RemoteCapabilityManager.tag, "updateRemoteCapacity number:number:%{public}s", VoipCallHelper.maskPhoneNumber(entity.getPhoneNumber()));
                                    String phoneNumber = entity.getPhoneNumber();
                                    CapabilityEntry reportedEntry = null;
                                    if (!TextUtils.isEmpty(phoneNumber)) {
                                        reportedEntry = RemoteCapabilityManager.this.capabilityMap.get(phoneNumber);
                                    }
                                    if (reportedEntry != null) {
                                        reportedEntry.setCapability(2, (byte) 1);
                                        AppLogger.infoFormatted(RemoteCapabilityManager.tag, "updateRemoteCapability phoneNumber:%{public}s", VoipCallHelper.maskPhoneNumber(entity.getPhoneNumber()));
                                        for (RemoteDeviceEntity remoteDeviceEntity : entity.getDeviceList() != null ? entity.getDeviceList() : Collections.<RemoteDeviceEntity>emptyList()) {
                                            if (remoteDeviceEntity != null) {
                                                AppLogger.infoFormatted(RemoteCapabilityManager.tag, "updateRemoteCapability type:%{public}s deviceComId:%{public}s", remoteDeviceEntity.getDeviceTypeName(), VoipCallHelper.maskPhoneNumber(remoteDeviceEntity.getDeviceComId()));
                                                // The device type is used directly as a flag index,
                                                // so only types 0 to 11 can be marked. Index 0 is
                                                // also set whenever at least one non-null device is
                                                // listed.
                                                reportedEntry.setCapability(remoteDeviceEntity.getDeviceType(), (byte) 1);
                                                reportedEntry.setCapability(0, (byte) 1);
                                            }
                                        }
                                        reportedEntry.save();
                                    }
                                }
                            }
                        }
                    }
                    // This is reached for every status other than 2. On a status other than 200,
                    // no updateTime changes, so the same numbers stay stale and are sent again in
                    // the next batch.
                    if (!RemoteCapabilityManager.this.getStaleNumbers().isEmpty()) {
                        // More stale numbers remain: schedule the next batch.
                        FamilyCallManager handler = RemoteCapabilityManager.this.callHandler;
                        if (handler != null) {
                            // Message code 3, with this manager as its object, is queued through
                            // callHandler to run 1000 ms later.
                            handler.sendDelayedMessage(3, RemoteCapabilityManager.this, null, 1000L);
                        }
                    } else {
                        RemoteCapabilityManager.this.refreshing = false;
                        RemoteCapabilityManager.this.retryCount = 0;
                        RemoteCapabilityManager.this.notifyCallbacks(200);
                    }
                }
                // This runs for every status, including 2. initialized ends up true only for 200,
                // which also sends event 4 with "update".
                coordinator.initialized = false;
                if (statusCode == 200) {
                    coordinator.initialized = true;
                    RemoteCapabilityManager.this.callHandler.sendEvent(4, "update");
                }
            }
        });
    }
}
