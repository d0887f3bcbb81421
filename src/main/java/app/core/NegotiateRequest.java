package app.core;

/**
 * The request record of one negotiation, named by its session id.
 */
final class NegotiateRequest {
    final RequestHolder request;

    NegotiateRequest(String sessionId) {
        request = new RequestHolder(sessionId);
    }
}
