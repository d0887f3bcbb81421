/*
 * Callback interface with one method for connecting and one for disconnecting.
 */
package app.core;

public interface StateListener {
    void onConnected();

    void onDisconnected();
}
