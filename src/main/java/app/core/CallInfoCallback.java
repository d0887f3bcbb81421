/*
 * Logs the outcome of sending call account details to a device. handle receives the completion of
 * that send and writes a warning or info line with the masked device id of the FamilyCallDevice
 * passed to the constructor.
 */
package app.core;

import com.huawei.hilink.common.base.IBaseCall;

/**
 * 呼叫账号信息回调器
 */
final class CallInfoCallback implements IBaseCall {

    /**
     * call info
     */
    private final FamilyCallDevice callInfo;

    /**
     * 呼叫账号信息回调器
     *
     * @param callDevice call info
     */
    public CallInfoCallback(FamilyCallDevice callDevice) {
        this.callInfo = callDevice;
    }

    /**
     * handle
     *
     * @param throwable throwable
     * @param messageBody return string
     */
    @Override
    public final void handle(Throwable throwable, Object messageBody) {
        // A non-null throwable marks failure. The message body is not inspected in either case.
        if (throwable != null) {
            AppLogger.warnFormatted(DeviceCallSender.TAG, "sendCallNumberToDevice fail deviceId:%{public}s",
                    VoipCallHelper.maskPhoneNumber(callInfo.deviceId));
        } else {
            AppLogger.infoFormatted(DeviceCallSender.TAG, "sendCallNumberToDevice success deviceId:%{public}s",
                    VoipCallHelper.maskPhoneNumber(callInfo.deviceId));
        }
    }
}
