/*
 * Runs on the receiver's Timer every 500 ms and pushes the receiver's volumeMark to the JS layer
 * as MODAL_VOLUME only when it differs from the value pushed last.
 */
package app.core;

import com.huawei.hilink.rnbridge.bridge.ModuleCallJs;

import java.util.TimerTask;

// 音量变化时将最新音量推送到 JS 层
final class VolumeSendTask extends TimerTask {
    final SpeakerVolumeSync.VolumeReceiver volumeReceiver;

    VolumeSendTask(SpeakerVolumeSync.VolumeReceiver volumeReceiver) {
        super();
        this.volumeReceiver = volumeReceiver;
    }

    @Override
    public final void run() {
        if (volumeReceiver.volumeMark != volumeReceiver.lastVolume) {
            volumeReceiver.lastVolume = volumeReceiver.volumeMark;
            // Writing currentVolume lets the receiver measure later broadcasts against the value
            // just sent.
            SpeakerVolumeSync.currentVolume = volumeReceiver.lastVolume;
            ModuleCallJs.getInstance().push("MODAL_VOLUME", volumeReceiver.lastVolume);
            AppLogger.infoLog(SpeakerVolumeSync.TAG, "SendTask mVolumeMark is ",
                    volumeReceiver.lastVolume);
        }
    }
}
