/*
 * Callback contract that receives an integer connection status code.
 */
package app.core;

public interface BleConnectionStateListener {
    void onStatus(int status);
}
