package app.core;

/**
 * Sends the pending recommendation once the decision service is connected.
 */
public final class DecisionConnectCallback implements DecisionClient.ConnectCallback {
    private final SpeakerVolumeSync speakerVolumeSync;

    private final String prodId;

    public DecisionConnectCallback(SpeakerVolumeSync speakerVolumeSync, String prodId) {
        this.speakerVolumeSync = speakerVolumeSync;
        this.prodId = prodId;
    }

    @Override
    public final void onConnected() {
        SpeakerVolumeSync.onDecisionClientConnected(this.speakerVolumeSync, this.prodId);
    }
}
