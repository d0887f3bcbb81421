/*
 * Receives HiCall messages and turns each into a command object passed to the UpgradeViewListener,
 * acting as the inbound half of CallManager. Codes 65280 and 65281 are handled first as error and
 * state reports. The rest go through a switch whose cases read the same numeric field keys that
 * CallManager's senders write, passing a default value with each numeric read. Incoming invites
 * and terminates also update CallManager's objId map and party set, so later outgoing commands for
 * that call can be addressed. Only a null message or a null listener returns 1; every other path,
 * unknown codes included, returns 0.
 */
package app.core;

import com.huawei.usp.UspLog;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

public final class CallMessageCallback implements UspSysCb {

    /**
     * Set once in the constructor. If it is null, every non-null message is logged and answered
     * with 1 before its code is examined.
     */
    private UpgradeViewListener eventListener;
    private static final String TAG = "HiCallMgrCallBack";

    CallMessageCallback(UpgradeViewListener listener) {
        eventListener = listener;
    }

    @Override
    public final int onRecvMsg(UspMessage message) {
        if (message == null) {
            UspLog.e(TAG, "received message is null");
            return 1;
        }
        UspLog.i(TAG, "received message : " + message.getMsg());
        if (eventListener == null) {
            UspLog.e(TAG, "event handler is null.");
            return 1;
        }
        // Error report: error code (uint 5), description (string 6), target comId (uint 8) and
        // objId (string 0) are passed to onMessage.
        if (message.getMsg() == 65280) {
            int uintErrorCode = message.getUint(5, 0);
            String errorDesc = message.getString(6);
            int targetComId = message.getUint(8, 0);
            String s = message.getString(0);
            UspLog.e(TAG, "error message, errorCode:" + uintErrorCode + ", errorDesc:" + errorDesc);
            eventListener.onMessage(targetComId, s, uintErrorCode, errorDesc);
            return 0;
        } else if (message.getMsg() == 65281) {
            // Only the state in field 4 reaches the listener.
            int state = message.getUint(4, 0);
            message.getUint(8, 0);
            eventListener.onStateChanged(state);
            return 0;
        } else {
            switch (message.getMsg()) {
                case 0: {
                    UspLog.i(TAG, "received invite message objId: " + message.getSrcResId());
                    // Maps the objId string to the sender's resource id before notifying the
                    // listener. Otherwise CallManager.alerting, answer and reject would find no id
                    // and return 1 for this call.
                    CallManager.putObjId(message.getString(0), message.getSrcResId());
                    String localDevComId = message.getString(1);
                    String objId = message.getString(0);
                    // Stores the pair in callee order, so a later CallManager.bye adds the callee
                    // role.
                    CallManager.getInstance().addParty(localDevComId, objId);
                    InviteCmd inviteCmd = new InviteCmd();
                    ((BaseCmd) inviteCmd).sessionId = message.getUint(8, 0);
                    inviteCmd.calleeDevComId = message.getString(2);
                    inviteCmd.callerPhoneNumber = message.getString(19);
                    inviteCmd.localDevComId = localDevComId;
                    inviteCmd.callerName = message.getString(18);
                    inviteCmd.objId = objId;
                    inviteCmd.callId = message.getString(16);
                    inviteCmd.calleePhoneNumber = message.getString(17);
                    int uintChannelType = message.getUint(11, 0);
                    inviteCmd.channelType = uintChannelType;
                    String bcId = message.getString(12);
                    inviteCmd.bcId = bcId;
                    // Both media profiles are read with the audio profile value as the default.
                    inviteCmd.localProfile = message.getUint(13, BaseCmd.MediaProfile.AUDIO.value);
                    inviteCmd.remoteProfile = message.getUint(14, BaseCmd.MediaProfile.AUDIO.value);
                    inviteCmd.bandwidth = message.getUint(15, 0);
                    inviteCmd.resolX = message.getUint(22, 0);
                    inviteCmd.resolY = message.getUint(23, 0);
                    inviteCmd.frameRate = message.getUint(200, 0);
                    inviteCmd.traceId = message.getUllong(10, 0L);
                    // Call type, connect mode and switch state are read with BASIC_CALL,
                    // P2P_AND_RTN and SWITCH as their defaults.
                    inviteCmd.mediaType = message.getUint(21, InviteCmd.CallType.BASIC_CALL.value);
                    inviteCmd.pathSet = message.getUint(24, InviteCmd.ConnectMode.P2P_AND_RTN.value);
                    inviteCmd.switchType = message.getUint(25, InviteCmd.SwitchState.SWITCH.value);
                    inviteCmd.origComId = message.getString(100);
                    inviteCmd.transferFromComId = message.getString(101);
                    inviteCmd.replaceOrigComId = message.getString(105);
                    inviteCmd.deviceType = message.getUint(20, 0);
                    // Key 110 is the same key that alerting, answer and update read into their
                    // orientation or displayType fields, with ROTATE as the default.
                    inviteCmd.displayType = message.getUint(110, OrientationMode.ROTATE.value);
                    inviteCmd.ullongId = message.getUllong(82, 0L);
                    inviteCmd.hidePhoneNumberFlag = message.getUint(120, 0);
                    inviteCmd.inviteDevComId = message.getString(122);
                    inviteCmd.transferToComId = message.getString(123);
                    inviteCmd.callRemark = message.getString(124);
                    inviteCmd.extraUint1 = message.getUint(115, 0);
                    inviteCmd.extraUint2 = message.getUint(116, 0);
                    inviteCmd.extraStr1 = message.getString(117);
                    inviteCmd.extraStr2 = message.getString(118);
                    eventListener.onDownloadEvent(inviteCmd);
                    break;
                }
                // The objId mapping is kept here. releasingParty reads field 26, the role that
                // CallManager.bye writes after its party lookup.
                case 1: {
                    ByeCmd byeCmd = new ByeCmd();
                    byeCmd.sessionId = message.getUint(8, 0);
                    byeCmd.objId = message.getString(0);
                    byeCmd.releasingParty = message.getUint(26, 0);
                    byeCmd.reasonCode = message.getUint(27, 0);
                    byeCmd.reasonDescription = message.getString(28);
                    eventListener.onDeviceSelected(byeCmd);
                    break;
                }
                // Carries field 31, the reason that CallManager.cancel writes.
                case 2: {
                    CancelInfo cancelInfo = new CancelInfo();
                    cancelInfo.sessionId = message.getUint(8, 0);
                    cancelInfo.objId = message.getString(0);
                    cancelInfo.cancelReason = message.getUint(31, 0);
                    eventListener.onUpgradeStart(cancelInfo);
                    break;
                }
                // Removes the mapping only if the stored id equals this message's source id. An
                // objId already reused by a newer invite therefore keeps its mapping, while the
                // listener is still notified.
                case 261: {
                    UspLog.i(TAG, "received terminated message objId: " + message.getSrcResId());
                    CallManager.removeObjIdIfMatch(message.getSrcResId(), message.getString(0));
                    BaseCmd baseCmd = new BaseCmd();
                    baseCmd.objId = message.getString(0);
                    baseCmd.sessionId = message.getUint(8, 0);
                    eventListener.onErrorEvent(baseCmd);
                    break;
                }
                // Mirrors CallManager.alerting. The numeric mode, read with FREE's value as the
                // default, is converted back to the enum through fromValue.
                case 256: {
                    AlertingInfo alertinfo = new AlertingInfo();
                    alertinfo.objId = message.getString(0);
                    alertinfo.sessionId = message.getUint(8, 0);
                    alertinfo.alertType = message.getUint(71, 0);
                    alertinfo.alertPhone = message.getString(73);
                    alertinfo.alertName = message.getString(74);
                    int value = message.getUint(75, AlertingInfo.AlertMode.FREE.value);
                    alertinfo.alertMode = AlertingInfo.AlertMode.fromValue(value);
                    alertinfo.orientation = message.getUint(110, OrientationMode.ROTATE.value);
                    alertinfo.extraUint1 = message.getUint(115, 0);
                    alertinfo.extraUint2 = message.getUint(116, 0);
                    alertinfo.extraStr1 = message.getString(117);
                    alertinfo.extraStr2 = message.getString(118);
                    eventListener.onDeviceStatus(alertinfo);
                    break;
                }
                // Mirrors the fields CallManager.answer writes, with the audio profile value as
                // the default for both profile reads.
                case 257: {
                    AnswerCommand answerCommand = new AnswerCommand();
                    answerCommand.objId = message.getString(0);
                    answerCommand.sessionId = message.getUint(8, 0);
                    answerCommand.localCapaProfile = message.getUint(13, BaseCmd.MediaProfile.AUDIO.value);
                    answerCommand.mode = message.getUint(14, BaseCmd.MediaProfile.AUDIO.value);
                    answerCommand.bcId = message.getString(12);
                    answerCommand.capaFlag = message.getString(11);
                    answerCommand.targetDeviceComId = message.getString(103);
                    answerCommand.transparentParam = message.getString(104);
                    answerCommand.displayType = message.getUint(110, OrientationMode.ROTATE.value);
                    answerCommand.ullongId = message.getUllong(82, 0L);
                    answerCommand.extraUint1 = message.getUint(115, 0);
                    answerCommand.extraUint2 = message.getUint(116, 0);
                    answerCommand.extraStr1 = message.getString(117);
                    answerCommand.extraStr2 = message.getString(118);
                    eventListener.onClickEvent(answerCommand);
                    break;
                }
                // Mirrors CallManager.reject: sender and target ids, the reason code and its
                // description.
                case 258: {
                    RejectInfo rejectInfo = new RejectInfo();
                    rejectInfo.objId = message.getString(0);
                    rejectInfo.sessionId = message.getUint(8, 0);
                    rejectInfo.rejectSenderId = message.getString(92);
                    rejectInfo.rejectTargetId = message.getString(93);
                    rejectInfo.rejectReason = message.getUint(91, 0);
                    rejectInfo.rejectDesc = message.getString(94);
                    eventListener.onUpgradeProgress(rejectInfo);
                    break;
                }
                // The update code has no sender in CallManager. updateFlags is read with
                // SCREEN_VIDEO_SHARE_RESUMED's value as the default.
                case 7: {
                    UpdateCmd updateCmd = new UpdateCmd();
                    updateCmd.sessionId = message.getUint(8, 0);
                    updateCmd.objId = message.getString(0);
                    updateCmd.displayType = message.getUint(110, OrientationMode.ROTATE.value);
                    updateCmd.updateFlags = message.getUint(111, ScreenShareState.SCREEN_VIDEO_SHARE_RESUMED.value);
                    eventListener.onCompleteEvent(updateCmd);
                    break;
                }
                // Mirrors every field that CallManager.callTransfer writes, including the four
                // extra slots.
                case 6: {
                    CallTransferInfo callTransferInfo = new CallTransferInfo();
                    callTransferInfo.sessionId = message.getUint(8, 0);
                    callTransferInfo.objId = message.getString(0);
                    callTransferInfo.transferMode = message.getUint(102, 0);
                    callTransferInfo.transferTarget = message.getString(103);
                    callTransferInfo.channelType = message.getUint(11, 0);
                    callTransferInfo.bcId = message.getString(12);
                    callTransferInfo.transferDevId = message.getString(104);
                    callTransferInfo.ullongId = message.getUllong(82, 0L);
                    callTransferInfo.extraUint1 = message.getUint(115, 0);
                    callTransferInfo.extraUint2 = message.getUint(116, 0);
                    callTransferInfo.extraStr1 = message.getString(117);
                    callTransferInfo.extraStr2 = message.getString(118);
                    eventListener.onChangeEvent(callTransferInfo);
                    break;
                }
                // Codes 3, 4, 5, 259 and 260 are accepted and return 0 without notifying the
                // listener.
                case 3: {
                    break;
                }
                case 4: {
                    break;
                }
                case 5: {
                    break;
                }
                case 259:
                case 260: {
                    break;
                }
                case 262: {
                    BaseCmd BaseCmd = new BaseCmd();
                    BaseCmd.objId = message.getString(0);
                    BaseCmd.sessionId = message.getUint(8, 0);
                    break;
                }
                // onDismiss receives no fields from the message.
                case 65282: {
                    eventListener.onDismiss();
                    break;
                }

                // Unknown codes are only logged, and the method still returns 0.
                default: {
                    UspLog.e(TAG, "unknow message : " + message.getMsg());
                }
            }
        }

        return 0;
    }
}
