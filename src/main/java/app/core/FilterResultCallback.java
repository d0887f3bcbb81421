package app.core;

/**
 * The answer of an incoming-call filter: whether the call is to be rejected.
 */
public interface FilterResultCallback {
    void onFilterResult(CallSession callSession, boolean rejected);
}
