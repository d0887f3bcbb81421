package app.core;

/**
 * Holds one SmartSpeakerBridge reference; the field is public and may be null.
 */
public final class CloudAccountHolder {
    public SmartSpeakerBridge config = null;
    public CloudAccountHolder(SmartSpeakerBridge config) {
        this.config = config;
    }
}
