package app.core;

/**
 * The upper side of a key agreement session: it carries the session's messages to the peer and
 * receives the outcome (0 and the session key, or an error code) when the session ends.
 */
public interface SessionCallback {
    /**
     * Sends one message of the session named id to the peer.
     *
     * @return true when the message was handed on
     */
    boolean send(String id, byte[] data);

    void onComplete(String id, int errorCode, byte[] data);

    /**
     * Drops what a binary channel has buffered for the session.
     */
    void reset();
}
