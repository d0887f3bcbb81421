package app.core;

import com.huawei.hilink.common.base.IBaseCall;

/**
 * Hands the cloud's answer to a session request back to BleDataConfigHelper with the retry count
 * and auth code the request was made with.
 */
public final class SessionResultForwarder implements IBaseCall<Throwable, Object> {
    private final BleDataConfigHelper helper;

    private final int retryCount;

    private final String authCode;

    public SessionResultForwarder(BleDataConfigHelper helper, int retryCount, String authCode) {
        this.helper = helper;
        this.retryCount = retryCount;
        this.authCode = authCode;
    }

    @Override
    public void handle(Throwable error, Object response) {
        helper.onSessionResponse(retryCount, authCode, error, response == null ? null : response.toString());
    }
}
