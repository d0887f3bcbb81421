package app.core;

/**
 * State of a key agreement session (KeyAgreementRequest).
 */
public final class Codec extends StateHolder {
}
