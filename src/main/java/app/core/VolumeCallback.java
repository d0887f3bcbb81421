/*
 * Turns network availability results into delayed handler messages for SpeakerVolumeSync. Unless
 * the 1001 timeout has already set timeoutFlag, each result removes the pending 1001 message and
 * posts 1002 after 1000 ms, with true for available and false for unavailable. VolumeHandler
 * reports these as onCompleted or onError(2). Once the timeout has fired, results are only logged.
 */
package app.core;

public final class VolumeCallback implements NetworkStateListener {
    final SpeakerVolumeSync speakerVolumeSync;

    public VolumeCallback(SpeakerVolumeSync speakerVolumeSync) {
        this.speakerVolumeSync = speakerVolumeSync;
    }

    @Override
    public final void onAvailable() {
        if (this.speakerVolumeSync.timeoutFlag) {
            AppLogger.infoLog(SpeakerVolumeSync.TAG, "onSuccess timeout");
            return;
        }
        AppLogger.infoLog(SpeakerVolumeSync.TAG, "onSuccess");
        this.speakerVolumeSync.handler.removeMessages(1001);
        this.speakerVolumeSync.handler.sendMessageDelayed(
                this.speakerVolumeSync.handler.obtainMessage(1002, true), 1000);
    }

    @Override
    public final void onUnavailable() {
        if (this.speakerVolumeSync.timeoutFlag) {
            AppLogger.infoLog(SpeakerVolumeSync.TAG, "onFailure timeout");
            return;
        }
        AppLogger.infoLog(SpeakerVolumeSync.TAG, "onFailure");
        this.speakerVolumeSync.handler.removeMessages(1001);
        this.speakerVolumeSync.handler.sendMessageDelayed(
                this.speakerVolumeSync.handler.obtainMessage(1002, false),
                1000);
    }
}
