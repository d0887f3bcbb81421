package app.core;

/**
 * Holds one SmartSpeakerBridge reference; the field is public and may be null.
 */
public final class ConfigHolder3 {
    public SmartSpeakerBridge config = null;
    public ConfigHolder3(SmartSpeakerBridge config) {
        this.config = config;
    }
}
