/*
 * Failure callback that ignores the throwable and payload it receives and asks its
 * BleDataConfigHelper to retry the auth-code login.
 */
package app.core;

import com.huawei.hilink.common.base.IBaseCall;

/**
 * 失败回调，交给 BleDataConfigHelper 处理
 */
final class ErrorCallbackHandler implements IBaseCall {

    private final BleDataConfigHelper host;

    public ErrorCallbackHandler(BleDataConfigHelper host) {
        this.host = host;
    }

    @Override
    public void handle(Throwable throwable, Object object) {
        host.retryAuthCodeLogin();
    }
}
