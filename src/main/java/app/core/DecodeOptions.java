package app.core;

/**
 * The options a load request hands to each model loader, decoder and encoder.
 */
public final class DecodeOptions {
}
