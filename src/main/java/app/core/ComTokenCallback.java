/*
 * Completion callback for the common-token request. Both outcomes clear the engine's
 * comTokenRequesting flag. Success also creates the RTC engine of the CallSessionManager singleton
 * if it has none yet, using the engine config's context.
 */
package app.core;

/**
 * 公共参数回调
 */
public final class ComTokenCallback implements RestfulRequestCallback {
    final FamilyCallEngine engine;
    public ComTokenCallback(FamilyCallEngine e) {
        this.engine = e;
    }
    @Override
    public final void onRequestSuccess(int responseCode, Object responseObject) {
        AppLogger.infoLog(FamilyCallEngine.TAG, "requestComToken onRequestSuccess");
        // 接口调用结束
        engine.comTokenRequesting = false;

        // 查看RTC引擎是否已经初始化
        boolean engineExist = (CallSessionManager.getInstance().mRtcEngine != null);
        // This check keeps a repeated successful token request from creating a second RTC engine.
        if (!engineExist) {
            // 初始化RTC引擎
            AppLogger.infoLog(FamilyCallEngine.TAG, "requestComToken initRtcEngineAndAppId");
            CallSessionManager.getInstance().initRtcEngine(engine.config.context);
        }
    }

    @Override
    public final void onRequestFailure(int responseCode, Object responseObject) {
        // 设置状态为false
        engine.comTokenRequesting = false;
        AppLogger.warnFormatted(FamilyCallEngine.TAG, "requestComToken fail, statusCode:%{public}d",responseCode);
    }
}
