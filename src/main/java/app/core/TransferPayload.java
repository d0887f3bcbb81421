package app.core;

/**
 * The JSON payload a call transfer command carries: the sending device's code, from which the
 * receiver learns the remote device type.
 */
final class TransferPayload {
    int deviceCode;
}
