/*
 * Listener contract for device data messages and for events carrying two integer codes and a text
 * message.
 */
package app.core;

public interface DeviceEventListener {
    void onDataReceived(DeviceMessage message);

    void onEvent(int eventType, int eventId, String message);
}
