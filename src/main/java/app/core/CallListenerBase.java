package app.core;

/**
 * Marks a listener that is told about the call quality of the RTC room (added with
 * CallSessionManager.addQosListener).
 */
public interface CallListenerBase {
}
