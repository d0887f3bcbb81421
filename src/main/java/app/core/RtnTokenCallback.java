/*
 * Completion callback for the RTC token request. Success and failure only clear the engine's
 * rtnTokenRequesting flag and log, with the failure log including the response code.
 */
package app.core;

/**
 * 非必需参数回调
 *
 */
public final class RtnTokenCallback implements RestfulRequestCallback {
    final FamilyCallEngine engine;
    public RtnTokenCallback(FamilyCallEngine e) {
        this.engine = e;
    }
    @Override
    public final void onRequestSuccess(int responseCode, Object responseObject) {
        engine.rtnTokenRequesting = false;
        AppLogger.infoLog(FamilyCallEngine.TAG, "requestRtnToken onRequestSuccess");
    }

    @Override
    public final void onRequestFailure(int responseCode, Object responseObject) {
        engine.rtnTokenRequesting = false;
        AppLogger.warnFormatted(FamilyCallEngine.TAG, "requestRtnToken fail, statusCode:%{public}d",responseCode);
    }
}
