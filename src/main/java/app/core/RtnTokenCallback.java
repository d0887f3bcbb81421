package app.core;

/**
 * 非必需参数回调
 *
 */
public final class RtnTokenCallback implements RequestCallback2 {
    final CaasEngine2 engine;
    public RtnTokenCallback(CaasEngine2 e) {
        this.engine = e;
    }
    @Override
    public final void onRequestSuccess(int responseCode, Object responseObject) {
        // Both outcomes clear the flag, so a new request can start whether this one succeeded or
        // failed.
        engine.rtnTokenRequesting = false;
        Logger2.infoLog(CaasEngine2.TAG, "requestRtnToken onRequestSuccess");
    }

    @Override
    public final void onRequestFailure(int responseCode, Object responseObject) {
        engine.rtnTokenRequesting = false;
        Logger2.warnFormatted(CaasEngine2.TAG, "requestRtnToken fail, statusCode:%{public}d",responseCode);
    }
}
