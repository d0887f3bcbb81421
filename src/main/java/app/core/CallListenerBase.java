package app.core;

/**
 * Marks a listener that is told about the call quality of the RTC room (added with
 * CallManager2.addQosListener).
 */
public interface CallListenerBase {
}
