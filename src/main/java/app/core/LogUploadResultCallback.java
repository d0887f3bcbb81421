/*
 * Server callback for one log upload: it ignores the error and hands the returned args, with its
 * DeviceProfile, to LogUploader.handleResult.
 */
package app.core;

import com.huawei.hilink.common.base.IBaseCall;

/**
 * 日志上传的服务端回调
 */
final class LogUploadResultCallback implements IBaseCall {
    private final DeviceProfile info;

    public LogUploadResultCallback(DeviceProfile logInfo){
        this.info = logInfo;
    }

    @Override
    public void handle(Throwable err, Object args) {
        // 不处理错误，只传递返回数据
        LogUploader.handleResult(info, args);
    }
}
