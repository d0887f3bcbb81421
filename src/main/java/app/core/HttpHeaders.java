package app.core;

/**
 * The callback side of a key agreement request ({@link RequestHolder#headers}): a request
 * without one is not valid.
 */
public interface HttpHeaders {
}
