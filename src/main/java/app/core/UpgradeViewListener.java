/*
 * Listener for upgrade screen events. Each callback takes its own command or info type, and there
 * are also generic message, state-change and dismiss notifications.
 */
package app.core;

public interface UpgradeViewListener {
    void onClickEvent(AnswerCommand message);
    void onChangeEvent(CallTransferInfo message);
    void onDeviceSelected(ByeCmd message);
    void onUpgradeProgress(RejectInfo message);
    void onUpgradeStart(CancelInfo message);
    void onCompleteEvent(UpdateCmd message);
    void onDownloadEvent(InviteCmd message);
    void onErrorEvent(BaseCmd error);
    void onDeviceStatus(AlertingInfo status);
    void onMessage(int msgCode, String params1, int msgVersion, String params2);
    void onStateChanged(int state);
    void onDismiss();
}
