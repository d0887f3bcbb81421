package app.core;

/**
 * 扬声器状态变更的回调处理类
 *
 * @see FamilyCallManager2
 */
public final class SpeakerStatusCallback extends BatchResponseCollector {

    final FamilyCallManager2 manager;

    public SpeakerStatusCallback(FamilyCallManager2 manager) {
        this.manager = manager;
    }

    @Override
    public final <T> void onFamilyCallCallback(int code, T data) {
        Logger2.infoFormatted(FamilyCallManager2.TAG, "processSpeakerStatusChange statusCode:%{public}d", code);
    }
}
