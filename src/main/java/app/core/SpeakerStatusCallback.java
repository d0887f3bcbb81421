/*
 * Logs the status code of a speaker status change and does nothing else. The stored coordinator
 * reference is never read by the handler.
 */
package app.core;

/**
 * 扬声器状态变更的回调处理类
 *
 * @see FamilyCallCoordinator
 */
public final class SpeakerStatusCallback extends BatchResponseCollector {

    final FamilyCallCoordinator manager;

    public SpeakerStatusCallback(FamilyCallCoordinator manager) {
        this.manager = manager;
    }

    @Override
    public final <T> void onFamilyCallCallback(int code, T data) {
        AppLogger.infoFormatted(FamilyCallCoordinator.TAG, "processSpeakerStatusChange statusCode:%{public}d", code);
    }
}
