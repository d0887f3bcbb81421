/*
 * Sends call-signalling commands to the HiCall subsystem as UspMessages and keeps the map from
 * caller-side objId strings to the integer object ids HiCall uses. init must run first: it starts
 * HiTun, then HiCall, and registers a CallMessageCallback that turns incoming messages into
 * listener events. invite allocates and records the integer id, and the incoming-invite path
 * records it through putObjId. Every other sender looks the id up through isObjIdInvalid and
 * createMessage, which address the message to it. The parties set records who invited whom, so bye
 * can report the local role. All state is static; the singleton instance holds none.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiCall;
import com.huawei.usp.UspHiTun;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/*
*   1.All the messages coming from HiCall will be delivered to caller by this class;
*   2.All the messages send to HiCall will be forwarded by this class;
* */
public class CallManager {

    private static volatile CallManager instance = null;

    /**
     * Maps each objId string to the integer id allocated for it; a missing entry, or an entry of
     * 0, makes a sender return 1 without sending.
     */
    private static Map<String, Integer> objIds = Collections.synchronizedMap(new HashMap<>(4));

    /**
     * Entries are two ids joined as strings: localDevComId+objId when this side sent the invite,
     * and objId+localDevComId when an invite arrived through addParty. bye checks both orders.
     */
    private static Set<String> parties = Collections.newSetFromMap(new ConcurrentHashMap<>(4, 0.9f, 1));

    private static Context context = null;

    private static UpgradeViewListener eventListener = null;

    private CallManager() {
    }

    /**
     * context and listener are stored before the subsystem checks. If either initial() call
     * returns non-zero, the failure is only logged and no message callback is registered.
     */
    public static void init(Context ctx, UpgradeViewListener listener) {
        context = ctx;
        eventListener = listener;

        // initial HiTun and HiCall subsystems
        if (UspHiTun.initial() != 0) {
            UspLog.e("HiCallManager", "UspHiTun initial failed.");
            return;
        }
        if (UspHiCall.initial() != 0) {
            UspLog.e("HiCallManager", "UspHiCall initial failed.");
            return;
        }

        // The callback keeps its own reference to the listener, so a later init with another
        // listener registers a new callback rather than changing this one.
        CallMessageCallback callback = new CallMessageCallback(listener);
        UspHiCall.setCallback(CaasEngine.getSolutionHandle(), callback);
    }

    public static synchronized CallManager getInstance() {
        if (instance == null) {
            synchronized (CallManager.class) {
                if (instance == null) {
                    instance = new CallManager();
                }
            }
        }
        return instance;
    }

    /**
     * Removing an objId that is absent has no effect.
     */
    static synchronized void removeObjId(String objId) {
        if (objIds.containsKey(objId)) {
            objIds.remove(objId);
        }
    }

    /**
     * Drops the mapping only while it still points at destResId. A terminate for an older
     * allocation then leaves a newer allocation stored under the same objId string in place.
     */
    public static synchronized void removeObjIdIfMatch(int destResId, String objId) {
        if (objIds.containsKey(objId) && (objIds.get(objId) == destResId)) {
            objIds.remove(objId);
        }
    }

    /**
     * Returns 1 when objAlloc yields 0; otherwise returns the result of send. Any earlier mapping
     * for this objId is dropped first, so the new allocation replaces it.
     */
    public static int invite(InviteCmd invite) {
        String objId = invite.objId;
        removeObjId(objId);

        int method = 0;
        int allocatedObjId = UspHiCall.objAlloc(CaasEngine.getInstanceId(), method);
        if (allocatedObjId == 0) {
            return 1;
        }
        // This must happen before createMessage, which reads the destination id back from objIds.
        objIds.put(objId, allocatedObjId);

        UspLog.i("HiCallManager", "inviteCmd: " + invite.toString());
        // Marks this side as the caller; bye later looks for this same concatenation.
        parties.add(invite.localDevComId + invite.objId);
        UspMessage message = createMessage(0, objId);
        // The cast reaches BaseCmd's numeric sessionId, which InviteCmd hides with its own field.
        // Field 8 carries that number, and field 3 carries InviteCmd's string sessionId.
        message.addUint(8, ((BaseCmd) invite).sessionId);
        message.addString(3, invite.sessionId);
        message.addString(1, invite.localDevComId);
        message.addString(0, invite.objId);
        message.addString(18, invite.callerName);
        message.addString(19, invite.callerPhoneNumber);
        message.addString(16, invite.callId);
        message.addString(17, invite.calleePhoneNumber);
        message.addUint(11, invite.channelType);
        message.addString(12, invite.bcId);

        message.addUint(13, invite.localProfile);
        message.addUint(14, invite.remoteProfile);
        message.addUint(15, invite.bandwidth);
        message.addUint(20, invite.deviceType);
        message.addUllong(10, 0, invite.traceId);
        message.addUint(22, invite.resolX);
        message.addUint(23, invite.resolY);
        message.addUint(200, invite.frameRate);
        message.addUint(21, invite.mediaType);

        message.addUint(24, invite.pathSet);
        message.addUint(25, invite.switchType);
        message.addString(100, invite.origComId);
        message.addString(101, invite.transferFromComId);

        message.addString(105, invite.replaceOrigComId);
        message.addUint(110, invite.displayType);
        message.addUllong(82, 0, invite.ullongId);
        message.addUint(120, invite.hidePhoneNumberFlag);
        message.addString(121, invite.thirdPartyCallIndex);
        message.addString(122, invite.inviteDevComId);
        message.addString(123, invite.transferToComId);
        message.addString(124, invite.callRemark);
        message.addUint(115, invite.extraUint1);
        message.addUint(116, invite.extraUint2);
        message.addString(117, invite.extraStr1);
        message.addString(118, invite.extraStr2);
        return message.send();
    }

    /**
     * Returns 1 when objId has no allocation or the configured local comId is empty. The objIds
     * entry is kept; only terminated removes it.
     */
    public static int bye(ByeCmd bye) {
        if (isObjIdInvalid(bye.objId)) {
            return 1;
        }
        UspLog.i("HiCallManager", "bye ," + bye.toString());

        // The local comId is read from configuration, not from the command, so it must equal the
        // value used when the party entry was stored, or no role is added.
        int value = UspSys.getInitialInstanceId();
        String localDevComId = UspCfg.getString(value, 16, 0);

        if (TextUtils.isEmpty(localDevComId)) {
            return 1;
        }

        String objId = bye.objId;

        UspMessage message = createMessage(1, objId);

        // If neither concatenation is present, the message goes out without field 26.
        if (parties.contains(localDevComId + objId)) {
            UspLog.i("HiCallManager", "bye releaseParty is caller");
            message.addUint(26, CallSession.CallRole.CALLER.value);
        }
        if (parties.contains(objId + localDevComId)) {
            UspLog.i("HiCallManager", "bye releaseParty is callee");
            message.addUint(26, CallSession.CallRole.CALLEE.value);
        }

        message.addUint(27, bye.reasonCode);
        message.addString(28, bye.reasonDescription);
        return message.send();
    }

    public static int cancel(CancelInfo cancel) {
        if (isObjIdInvalid(cancel.objId)) {
            return 1;
        }

        UspLog.i("HiCallManager", "cancel ," + cancel.toString());

        UspMessage message = createMessage(2, cancel.objId);
        message.addUint(31, cancel.cancelReason);
        return message.send();
    }

    /**
     * Fields 115 to 118 are the same extra uint and string slots that invite, answer and
     * callTransfer append.
     */
    public static int alerting(AlertingInfo alerting) {
        if (isObjIdInvalid(alerting.objId)) {
            return 1;
        }

        UspLog.i("HiCallManager", "alerting ," + alerting.toString());

        UspMessage message = createMessage(256, alerting.objId);
        message.addUint(71, alerting.alertType);
        message.addString(73, alerting.alertPhone);
        message.addString(74, alerting.alertName);
        // The enum's numeric value is sent; the callback maps it back with AlertMode.fromValue.
        message.addUint(75, alerting.alertMode.value);
        message.addUint(110, alerting.orientation);
        message.addUint(115, alerting.extraUint1);
        message.addUint(116, alerting.extraUint2);
        message.addString(117, alerting.extraStr1);
        message.addString(118, alerting.extraStr2);
        return message.send();
    }

    public static int answer(AnswerCommand answer) {
        if (isObjIdInvalid(answer.objId)) {
            return 1;
        }

        UspLog.i("HiCallManager", "answer," + answer.toString());

        UspMessage message = createMessage(257, answer.objId);
        message.addUint(13, answer.localCapaProfile);
        message.addUint(14, answer.mode);
        message.addString(12, answer.bcId);
        message.addString(11, answer.capaFlag);
        message.addString(103, answer.targetDeviceComId);
        message.addString(104, answer.transparentParam);
        message.addUint(110, answer.displayType);
        message.addUllong(82, 0, answer.ullongId);

        message.addUint(115, answer.extraUint1);
        message.addUint(116, answer.extraUint2);
        message.addString(117, answer.extraStr1);
        message.addString(118, answer.extraStr2);
        return message.send();
    }

    public static int reject(RejectInfo reject) {
        if (isObjIdInvalid(reject.objId)) {
            return 1;
        }

        UspLog.i("HiCallManager", "reject," + reject.toString());

        UspMessage message = createMessage(258, reject.objId);
        message.addUint(91, reject.rejectReason);
        message.addString(94, reject.rejectDesc);
        message.addString(92, reject.rejectSenderId);
        message.addString(93, reject.rejectTargetId);
        return message.send();
    }

    /**
     * Returns 1 for a null command as well as for an objId with no allocation.
     */
    public static int callTransfer(CallTransferInfo transfer) {
        if (transfer == null) {
            return 1;
        }

        if (isObjIdInvalid(transfer.objId)) {
            return 1;
        }

        UspLog.i("HiCallManager", "callTransfer ," + transfer.toString());

        UspMessage message = createMessage(6, transfer.objId);
        message.addUint(102, transfer.transferMode);
        message.addString(103, transfer.transferTarget);
        message.addString(12, transfer.bcId);
        message.addUint(11, transfer.channelType);
        message.addString(104, transfer.transferDevId);
        message.addUllong(82, 0, transfer.ullongId);

        message.addUint(115, transfer.extraUint1);
        message.addUint(116, transfer.extraUint2);
        message.addString(117, transfer.extraStr1);
        message.addString(118, transfer.extraStr2);
        return message.send();
    }

    /**
     * The message is built before the mapping is removed because createMessage reads the
     * destination id from objIds. Afterwards every sender returns 1 for this objId until a new
     * invite or incoming invite maps it again.
     */
    public static int terminated(String objId) {
        if (isObjIdInvalid(objId)) {
            return 1;
        }
        UspLog.i("HiCallManager", "terminated");
        UspMessage message = createMessage(261, objId);

        removeObjId(objId);
        return message.send();
    }

    /**
     * An entry of 0 counts as missing, matching invite, which treats an allocation of 0 as
     * failure.
     */
    private static boolean isObjIdInvalid(String objId) {
        return objIds.get(objId) == null || objIds.get(objId) == 0;
    }

    /**
     * Addresses the message to the allocated id for objId. The codes passed as srcResId by the
     * senders (0 invite, 1 bye, 2 cancel, 256 alerting, 257 answer, 258 reject, 6 transfer, 261
     * terminated) are the same message codes CallMessageCallback switches on. Each sender checks
     * isObjIdInvalid before calling this.
     */
    private static UspMessage createMessage(int srcResId, String objId) {
        UspLog.i("HiCallManager", "createUspMessage objId = " + objIds.get(objId));
        return new UspMessage(CaasEngine.getInstanceId(), 153, 0, objIds.get(objId), srcResId);
    }

    /**
     * Called for incoming invites with the source resource id of the message, so replies go back
     * to that resource.
     */
    static void putObjId(String objId, int id) {
        objIds.put(objId, id);
    }

    /**
     * Returns 0 for an unknown objId, the same value isObjIdInvalid treats as missing.
     */
    public static int getObjId(String objId) {
        Integer allocatedObjId = objIds.get(objId);
        return allocatedObjId == null ? 0 : allocatedObjId;
    }

    /**
     * Only the party roles are cleared; objIds entries stay.
     */
    public static void clearParties() {
        parties.clear();
    }

    /**
     * Callee order, objId first, which matches the second lookup in bye.
     */
    static void addParty(String localDevComId, String objId) {
        parties.add(objId + localDevComId);
    }
}
