/*
 * Stores call logs that arrive in versioned batches and turns them into a capped list of grouped
 * entries for display. addCallLogs writes each incoming log and pairs it with a stored log that
 * describes the same call from the other side. saveMergedCallLogs then reads all stored logs,
 * groups neighbouring logs with the same number or family contact into CallLogQuery entries, and
 * writes them encrypted; loadMergedCallLogs reads them back. Merge flags link the pairs: 0 is
 * unpaired, 1 is the kept log that points at its partner through mergedLogId, and 2 is the
 * partner, which grouping skips. agingCallLogs deletes logs of other versions, and
 * markCallLogsRead sets the read state.
 */
package app.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.call.caas.R;
import com.huawei.hilink.common.json.JsonUtil;
import com.huawei.hilink.database.service.DbFamilyCallLog;
import com.huawei.hilink.database.service.DbFamilyContactNode;
import com.huawei.hilink.database.service.DbMergedCallLogInfo;
import com.huawei.hilink.database.table.FamilyCallLog;
import com.huawei.hilink.database.table.FamilyContactNode;
import com.huawei.hilink.database.table.MergedCallLogInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CallLogMerger {
    public static final String TAG = CallLogMerger.class.getSimpleName();

    /**
     * Static, so addCallLogs calls on every instance of this class are serialized; no other method
     * takes this lock.
     */
    private static final Object LOCK = new Object();

    /**
     * Supplies the contact number index, family contact names and matching, and the version used
     * when logs are marked read.
     */
    public FamilyCallCoordinator contactCache = null;

    /**
     * Supplies the account id, the device manager used for name lookup and the Android context
     * used for the default name.
     */
    public FamilyCallManager context = null;

    public CallLogMerger(@NonNull FamilyCallManager context,
                  @NonNull FamilyCallCoordinator callMgr) {
        contactCache = callMgr;
        this.context = context;
    }

    /**
     * 添加通话日志
     *
     * @param logList 通话日志列表
     * @param version 通话记录版本号
     */
    public final void addCallLogs(List<FamilyCallLog> logList, long version) {
        // An empty batch returns before the lock and the database query; a null list throws here.
        if (logList.isEmpty()) {
            return;
        }

        synchronized (LOCK) {
            AppLogger.infoLog(TAG, "addCallLog size", logList.size(), version);
            // Read once before the loop, so incoming logs are matched only against rows stored
            // before this call, never against one another. Pairing below changes these objects, so
            // a stored log that got merge flag 1 is not offered to a later incoming log.
            List<FamilyCallLog> oldLogList = DbFamilyCallLog.queryByVersion(version);
            for (FamilyCallLog log : logList) {
                // Call reasons 0 and 9 give red flag 0 and every other reason gives 1; a paired
                // stored log takes 1 if either side has 1.
                int redFlag = 0 == log.getCallReason()
                        || 9 == log.getCallReason() ? 0 : 1;
                log.setRedFlags(redFlag);
                AppLogger.infoFormatted(TAG, "callLog: %{public}s %{public}s %{public}s %{public}s "
                                + "%{public}d %{public}d", String.valueOf(log.getCallLogId()),
                        VoipCallHelper.maskPhoneNumber(log.getRemotePhoneNumber()),
                        VoipCallHelper.maskPhoneNumber(log.getRemoteDeviceCommId()),
                        VoipCallHelper.maskPhoneNumber(log.getLocalDeviceId()),
                        log.getLocalDeviceType(), log.getRemoteDeviceType());
                boolean isKnownContact = isFamilyContactNumber(log);
                boolean isMyDevice = isMyDevice(log);
                // Pairing is tried only for logs whose remote is a family contact or this
                // account's own number; all other logs go to the else branch.
                if (isKnownContact || isMyDevice) {
                    if (oldLogList == null || oldLogList.isEmpty()) {
                        saveCallLog(log, version);
                    } else {
                        boolean isMerged = false;
                        for (FamilyCallLog oldLog : oldLogList) {
                            if (oldLog == null) {
                                continue;
                            }

                            // 通话日志已存在
                            if (log.getCallLogId() == oldLog.getCallLogId()
                                    && TextUtils.equals(log.getLocalDeviceId(), oldLog.getLocalDeviceId())) {
                                // 未读日志更新为已读
                                log.setMergeFlags(oldLog.getMergeFlags());
                                // A row for the same call id and local device is already stored.
                                // The incoming copy keeps its pairing fields and stays read if the
                                // row was read, then breaks without saving, so the !isMerged check
                                // below writes it.
                                log.setMergedLogId(oldLog.getMergedLogId());
                                log.setLogState(oldLog.getLogState() == 1
                                        ? 1 : log.getLogState());
                                break;
                            }

                            // Only a stored log that is not yet in a pair (flag 0) can be paired.
                            // The incoming log becomes flag 2 and is saved first so its database
                            // id can be read back into the old log's mergedLogId; the old log then
                            // becomes flag 1 and is saved again.
                            if (oldLog.getMergeFlags() == 0 && isSameCallOnPeer(log, oldLog)) {
                                // 通话方向不同、双方通信ID互相对应且开始时间相差5s内，合并日志
                                log.setMergeFlags(2);
                                saveCallLog(log, version);
                                long mergedLogId = DbFamilyCallLog.getLogId(log.getCallLogId(), log.getLocalDeviceId());
                                AppLogger.infoLog(TAG, "merged callLog:", mergedLogId,
                                        log.getCallLogId(), oldLog.getCallLogId());

                                if (log.getRedFlags() == 1 || oldLog.getRedFlags() == 1) {
                                    oldLog.setRedFlags(1);
                                }
                                oldLog.setMergeFlags(1);
                                oldLog.setMergedLogId(mergedLogId);
                                saveCallLog(oldLog, version);
                                isMerged = true;
                                break;
                            }
                        }
                        // Reached when no stored log matched, and also after the same-id branch,
                        // which only copies fields.
                        if (!isMerged) {
                            saveCallLog(log, version);
                        }
                    }
                } else {
                    // 通话日志已存在更新，不存在存储
                    FamilyCallLog oldLog = DbFamilyCallLog.queryCallLog(log.getCallLogId(), log.getLocalDeviceId());
                    // Logs of other remotes are never paired; a stored row with the same id and
                    // device only passes on its read state (1) before the log is saved.
                    if (oldLog != null) {
                        // 未读日志更新为已读
                        if (oldLog.getLogState() == 1) {
                            log.setLogState(1);
                        }
                        saveCallLog(log, version);
                    } else {
                        saveCallLog(log, version);
                    }
                }
                // Runs after the log is saved, so the stored JSON still holds the data it clears.
                log.clearSenseData();
            }
            if (oldLogList != null) {
                oldLogList.clear();
            }
        }
    }

    private boolean isMyDevice(FamilyCallLog log) {
        // Falls back to readHwAccountId when the cached account id is empty; the remote counts as
        // this user if it equals that id or the hashed account id.
        String userId = TextUtils.isEmpty(context.accountId) ? context.readHwAccountId() : context.accountId;

        if (TextUtils.equals(userId, log.getRemotePhoneNumber())
                || TextUtils.equals(VoipCallHelper.getHashedAccountId(), log.getRemotePhoneNumber())) {
            // 本人的手机
            return true;
        }
        return false;
    }

    private boolean isFamilyContactNumber(FamilyCallLog log) {
        // Only remotes accepted by isChinaMobile are looked up. The number is normalized with
        // normalizeChinaMobile before the key check, and a missing index or an empty number
        // returns false.
        if (!VoipCallHelper.isChinaMobile(log.getRemotePhoneNumber())) {
            return false;
        }

        FamilyCallCoordinator callManager = contactCache;
        String remotePhoneNumber = log.getRemotePhoneNumber();
        if (callManager.phoneNumberIndex == null) {
            return false;
        }
        ContactNumberManager numberCache = callManager.phoneNumberIndex;
        if (TextUtils.isEmpty(remotePhoneNumber)) {
            return false;
        }
        // 远端运营商号码且与联系人相同
        return numberCache.numberCache.containsKey(VoipCallHelper.normalizeChinaMobile(remotePhoneNumber));
    }

    private static boolean isSameCallOnPeer(FamilyCallLog log, FamilyCallLog oldLog) {
        // The two logs must have opposite directions, and each side's local comm id must equal the
        // other side's remote comm id, so they are the two devices' views of one call.
        if (log.getCallDirection() == oldLog.getCallDirection()
                || !TextUtils.equals(log.getLocalDeviceCommId(), oldLog.getRemoteDeviceCommId())
                || !TextUtils.equals(oldLog.getLocalDeviceCommId(), log.getRemoteDeviceCommId())) {
            return false;
        }

        long laterStartTime;
        long earlierStartTime;
        // Orders the two start times so the difference is never negative: starts of 1000 and 6000
        // give a gap of 5000 and match, but 1000 and 6001 do not.
        if (log.getCallStartTime() > oldLog.getCallStartTime()) {
            laterStartTime = log.getCallStartTime();
            earlierStartTime = oldLog.getCallStartTime();
        } else {
            laterStartTime = oldLog.getCallStartTime();
            earlierStartTime = log.getCallStartTime();
        }
        return laterStartTime - earlierStartTime <= 5000L;
    }

    private static void saveCallLog(FamilyCallLog log, long version) {
        if (log == null) {
            return;
        }

        try {
            // The version is set on the object before serializing, so the in-memory log carries it
            // even if the JSON step fails; the row is keyed by call id plus local device id.
            log.setVersion(version);
            JSONObject value = new JSONObject(VoipCallHelper.toStringSafe(log));
            DbFamilyCallLog.set(log.getCallLogId(), log.getLocalDeviceId(), value);
        } catch (JSONException exception) {
            AppLogger.errorFormatted(TAG, "saveCallLog JSONException", log.getCallLogId());
        }
    }

    public static List<CallLogQuery> loadMergedCallLogs() {
        // Returns an immutable empty list when nothing is stored. Rows that are null or empty,
        // that decrypt to an empty string, or that parse to null or fail to parse are skipped, so
        // the result can be shorter than the table.
        List<MergedCallLogInfo> logInfos = DbMergedCallLogInfo.queryAll();
        if (logInfos == null || logInfos.isEmpty()) {
            return Collections.emptyList();
        }
        List<CallLogQuery> mergeLogList = new ArrayList<>(50);

        for (MergedCallLogInfo logInfo : logInfos) {
            if (logInfo == null || TextUtils.isEmpty(logInfo.getLogInfo())) {
                continue;
            }

            String value = logInfo.getLogInfo();
            value = AesUtil.aesDecrypt(value);
            if (TextUtils.isEmpty(value)) {
                continue;
            }

            try {
                CallLogQuery mergeLog = JsonUtil.fromJson(value, CallLogQuery.class);
                if (mergeLog == null) {
                    continue;
                }
                mergeLogList.add(mergeLog);
            } catch (JSONException exception) {
                AppLogger.errorFormatted(TAG, "read merge error");
            }
        }
        return mergeLogList;
    }

    public final void saveMergedCallLogs() {
        List<FamilyCallLog> logs = DbFamilyCallLog.query();
        // With no stored logs this is the immutable empty list, and that empty list is still
        // passed to replaceAll below.
        List<CallLogQuery> mergeLogList = logs == null
                ? Collections.emptyList() : new ArrayList<>(50);
        if (logs != null) {
            AppLogger.infoLog(TAG, "callLog size:", logs.size());
            List<FamilyContactNode> nodes = DbFamilyContactNode.query();
            for (int index = 0, size = logs.size(); index < size; ++index) {
                FamilyCallLog log = logs.get(index);
                // 合并日志后丢弃
                if (log == null || log.getMergeFlags() == 2) {
                    continue;
                }

                // Each group starts at a log that is not a flag-2 partner and absorbs the run of
                // following logs that mergeFollowingLogs accepts.
                CallLogQuery mergeLog = buildMergedCallLog(log);
                int matchIndex = mergeFollowingLogs(logs, mergeLog, index, nodes);
                // Group ids are 1-based positions in the output (first group 1, second 2), and at
                // most 50 groups are kept.
                mergeLog.logId = mergeLogList.size() + 1;
                mergeLogList.add(mergeLog);
                if (mergeLogList.size() >= 50) {
                    break;
                }
                // Skips the consumed run. For logs A(n1), B(n1), C(n2) at index 0,
                // mergeFollowingLogs stops at position 2 and returns 1, so index becomes 1 and the
                // loop's ++ starts the next group at C.
                index += matchIndex;
            }
            nodes.clear();
            logs.clear();
        }

        List<MergedCallLogInfo> infos = new ArrayList<>(50);
        for (CallLogQuery mergeLog : mergeLogList) {
            MergedCallLogInfo logInfo = new MergedCallLogInfo();
            logInfo.setLogId(mergeLog.logId);
            try {
                // Each group is stored as encrypted JSON under its group id; a group that fails to
                // serialize is left out, and the later ids are not renumbered.
                logInfo.setLogInfo(AesUtil.aesEncrypt(JsonUtil.toJson(mergeLog)));
                infos.add(logInfo);
            } catch (JSONException exception) {
                AppLogger.errorFormatted(TAG, "generate merge error");
            }
        }
        // The stored groups are replaced as a whole with this list.
        DbMergedCallLogInfo.replaceAll(infos);
    }

    /**
     * 删除合并后的通话日志
     */
    public static void clearMergedCallLogs() {
        DbMergedCallLogInfo.clearAll();
    }

    private int mergeFollowingLogs(List<FamilyCallLog> logs, CallLogQuery mergeLog,
                                   int index, List<FamilyContactNode> nodes) {
        int position = index + 1;
        for (int size = logs.size(); position < size; ++position) {
            FamilyCallLog log = logs.get(position);
            if (log == null) {
                continue;
            }

            if (log.getMergeFlags() == 2) {
                continue;
            }

            // Uses the cached account id as it is, without the readHwAccountId fallback that
            // isMyDevice uses.
            String userId = context.accountId;
            String mergedNumber = mergeLog.remotePhoneNumber;
            String logNumber = log.getRemotePhoneNumber();
            // 号码不同且不属于同一联系人时停止合并
            if (!TextUtils.equals(mergedNumber, logNumber)
                    && !contactCache.matchFamilyContact(userId, mergedNumber, logNumber, nodes)) {
                // The comparison is always against the group's first number, not the previous
                // log's, so the run ends at the first log that matches neither that number nor its
                // family contact.
                break;
            }
            appendLogId(mergeLog, log);
        }
        // Counts the positions consumed, including skipped null and flag-2 logs; when the run
        // reaches the end of the list, the count is size - index - 1.
        return position - index - 1;
    }

    @NonNull
    public final CallLogQuery buildMergedCallLog(FamilyCallLog log) {
        // Every field comes from the group's first log; later logs add only their ids through
        // appendLogId.
        CallLogQuery mergeLog = new CallLogQuery();
        mergeLog.callDirection = log.getCallDirection();
        mergeLog.callReason = log.getCallReason();
        mergeLog.callStartTime = log.getCallStartTime();
        mergeLog.callType = log.getCallType();
        mergeLog.remotePhoneNumber = log.getRemotePhoneNumber();
        mergeLog.remoteDeviceType = log.getRemoteDeviceType();
        mergeLog.localDeviceType = log.getLocalDeviceType();
        mergeLog.callDuration = log.getCallDuration();
        // merged is true when the group's first log is a flag-1 log kept with its partner.
        mergeLog.merged = 1 == log.getMergeFlags();
        mergeLog.redFlag = log.getRedFlags() == 1;
        appendLogId(mergeLog, log);

        String contactName = getContactName(log);
        mergeLog.contactName = contactName;
        return mergeLog;
    }

    private static void appendLogId(CallLogQuery mergeLog, FamilyCallLog log) {
        // logCount counts appended logs, not entries: a flag-1 log adds its own entry and its
        // partner's entry, found through mergedLogId, but raises the count by one. Once 50 logs
        // are in, further logs are not added, though mergeFollowingLogs still consumes them.
        if (mergeLog.logCount >= 50) {
            return;
        }
        int logCount = mergeLog.logCount + 1;
        // 追加通话id
        mergeLog.addLogEntry(log.getCallLogId(), log.getLocalDeviceId());

        if (1 == log.getMergeFlags()) {
            // 追加被合并日志的id
            FamilyCallLog masterLog = DbFamilyCallLog.query(log.getMergedLogId());
            if (masterLog == null) {
                AppLogger.warnFormatted(TAG, "addMergedCallLog not find logId", log.getMergedLogId());
                return;
            }
            mergeLog.addLogEntry(masterLog.getCallLogId(), masterLog.getLocalDeviceId());
        }
        mergeLog.logCount = logCount;
    }

    private String getContactName(FamilyCallLog log) {
        String remote = log.getRemotePhoneNumber();

        AppLogger.infoFormatted(TAG, "getContactName remote: %{public}s, deviceType: %{public}d",
                VoipCallHelper.maskPhoneNumber(remote), log.getRemoteDeviceType());
        // For special speaker numbers, when a device manager is present, the name is looked up by
        // the remote session's token instead of the number.
        if (VoipCallHelper.isSpecialSpeakerNumber(remote) && context.familyDeviceManager != null) {
            // 特殊名称处理
            final SessionInfo session = context.familyDeviceManager.getRemoteDevice(remote);
            if (session != null) {
                remote = session.token;
            }
        }

        AppLogger.infoFormatted(TAG, "getContactName by: %{public}s", VoipCallHelper.maskPhoneNumber(remote));
        String name = contactCache.getFamilyContactName(remote);
        if (!TextUtils.isEmpty(name)) {
            return name;
        }

        // With no family contact name, numbers accepted by isChinaMobile and remotes of device
        // type 2 show the last eleven characters of the original number, even when the lookup used
        // a session token.
        if (VoipCallHelper.isChinaMobile(log.getRemotePhoneNumber())) {
            // 联系人不存在，返回手机号码
            name = VoipCallHelper.lastElevenChars(log.getRemotePhoneNumber());
            return name;
        } else if (2 == log.getRemoteDeviceType()) {
            name = VoipCallHelper.lastElevenChars(log.getRemotePhoneNumber());
            return name;
        }

        // 陌生人返回默认名称
        if (context.context != null) {
            // Any other remote gets the default unknown-caller string, or an empty string when no
            // Android context is held.
            return context.context.getResources().getString(R.string.unknown_call_default_name);
        } else {
            return "";
        }
    }

    public static void agingCallLogs(long version) {
        List<FamilyCallLog> callLogs = DbFamilyCallLog.query();
        if (callLogs == null) {
            return;
        }

        AppLogger.infoLog(TAG, "agingFamilyCallLog size:", callLogs.size());
        // Deletes every stored log whose version differs from the given one, so after addCallLogs
        // with a batch version, only logs stored under that version remain.
        for (FamilyCallLog callLog : callLogs) {
            // 根据version筛选需要清理的通话日志
            if (callLog == null || callLog.getVersion() == version) {
                continue;
            }

            AppLogger.infoLog(TAG, "agingFamilyCallLog callLogId:", callLog.getCallLogId(),
                    "oldVersion:", callLog.getVersion(), "version:", version);
            DbFamilyCallLog.remove(callLog.getId());
        }
        callLogs.clear();
    }

    public final void markCallLogsRead(String localDeviceId) {
        if (TextUtils.isEmpty(localDeviceId)) {
            return;
        }

        // Sets each unread log of the given local device to read (state 1) and saves it under
        // contactCache.callLogVersion, which replaces its old version; an empty id or no unread
        // logs does nothing.
        List<FamilyCallLog> callLogs = DbFamilyCallLog.queryUnreadCallLog(localDeviceId);
        if (callLogs == null || callLogs.size() == 0) {
            return;
        }

        for (FamilyCallLog callLog : callLogs) {
            // 标注以读
            if (callLog != null) {
                callLog.setLogState(1);
                saveCallLog(callLog, contactCache.callLogVersion);
            }
        }
        callLogs.clear();
    }
}
